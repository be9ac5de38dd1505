/*
 * Replays a loaded recording on its own thread. Each event waits for the recorded gap after the
 * previous one, and every sound start, sound stop and pad animation is posted to the UI thread
 * through the activity's fields. The first event is always started as a note-on; later events
 * start or stop according to notasOn. Playback ends early when reproduccionActiva is cleared or
 * reproduciendo is set; only a run that reaches the end resets the toggles and checks for an
 * interstitial.
 */
package brirora.dj.pads;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

class RecordingPlaybackTask implements Runnable{

    final MainActivity activity;
    /**
     * The three lists are parallel: index i gives the pad, the time in ms and whether the event
     * turns the pad on. HiloPlay builds them as copies of one Fichero, so they are the same
     * length.
     */
    final ArrayList<Integer> instrumentos;
    final ArrayList<Long> tiempos;
    final ArrayList<Boolean> notasOn;
    RecordingPlaybackTask (MainActivity ac, ArrayList<Long> lTiempos, ArrayList<Integer> listaCorrespondenciaPadRepro, ArrayList<Boolean> lNota_on){
        this.activity = ac;
        this.tiempos =lTiempos;
        this.instrumentos=listaCorrespondenciaPadRepro;
        this.notasOn=lNota_on;
    }

    /**
     * The outer loop runs once, since hanTerminadoTiempos is set after the inner loop finishes.
     * tiempos.get(0) anchors the recorded times, and the local clock anchors the replay.
     */
    public void run(){
        boolean hanTerminadoTiempos = false;

        long tiempoPrincipalAnterior=0,tiempoSegundoActual;
        while(!hanTerminadoTiempos){
            tiempoPrincipalAnterior=tiempos.get(0);

            long tiempoLocalAnterior = System.currentTimeMillis();
            final int pad0=instrumentos.get(0);


            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Pad ranges map to sound groups as in onTouch; for example, pad 10 plays
                    // idsSample[1].
                    if (pad0<=2) {
                        activity.streamsDrum[pad0]=activity.soundManagerDrums.playAndRepeat(activity.idsDrum[pad0]);
                        activity.padViews[pad0].startAnimation(activity.iluminaCiclicoAnim);
                    }
                    else if (pad0>2 && pad0<=5) {
                        activity.streamsBass[pad0-3]=activity.soundManagerBass.playSound(activity.idsBass[pad0-3]);
                        activity.padViews[pad0].startAnimation(activity.activaAnims[pad0]);}
                    else if (pad0>8) {
                        activity.streamsSample[pad0-9]=activity.soundManagerSamples.playSound(activity.idsSample[pad0-9]);
                        activity.padViews[pad0].startAnimation(activity.activaAnims[pad0]);}
                    else {
                        activity.streamsMelo[pad0-6]=activity.soundManagerMelody.playSound(activity.idsMelo[pad0-6]);
                        activity.padViews[pad0].startAnimation(activity.activaAnims[pad0]);
                    }
                }});

            //todo se ejecuta desde un hilo nuevo que no esté ocupado por la interface
            for (int i=1;i<instrumentos.size();i++) {
                    tiempoSegundoActual = tiempos.get(i);
                    // Busy-waits until the recorded gap has elapsed since the previous event
                    // fired. For example, events at 1000 and 1250 fire 250 ms apart.
                    //espera activa hasta el instante del siguiente evento
                    while (System.currentTimeMillis() - tiempoLocalAnterior < tiempoSegundoActual - tiempoPrincipalAnterior) {
                        // Returning here skips the final reset below; the play button's handler
                        // has already reset the toggles in that case.
                        if  (!activity.reproduccionActiva)
                            return;
                        if (activity.reproduciendo)  {
                            return;}
                    }
                    // The local anchor moves to the moment each event fires, so every gap is
                    // measured from the previous event.
                    tiempoLocalAnterior = System.currentTimeMillis();


                    final int finalIndex = i;
                    activity.runOnUiThread(new Runnable() {
                        // notaOn and pad are read when this Runnable is built, on the playback
                        // thread, and not later when the UI thread runs it.
                        boolean notaOn=notasOn.get(finalIndex);
                        int pad=instrumentos.get(finalIndex);
                        @Override
                        public void run() {
                        if (!notaOn){//apaga el pad
                            if (pad<=2) {//paramos el drum en esa posicion
                                activity.padViews[pad].clearAnimation();
                                activity.padPulsado[pad]=false;
                                activity.soundManagerDrums.paraPlay(activity.streamsDrum[pad]);
                            }
                            else if (pad>2 && pad<=5) {
                                activity.soundManagerBass.paraPlay(activity.streamsBass[pad-3]);
                                activity.padViews[pad].startAnimation(activity.desactivaAnims[pad]);
                            }else if (pad>8) {
                                activity.soundManagerSamples.paraPlay(activity.streamsSample[pad-9]);
                                activity.padViews[pad].startAnimation(activity.desactivaAnims[pad]);
                            }
                            else   {
                                activity.soundManagerMelody.paraPlay(activity.streamsMelo[pad-6]);
                                activity.padViews[pad].startAnimation(activity.desactivaAnims[pad]);
                            }
                        }
                        else{
                            if (pad<=2) {
                                activity.streamsDrum[pad]=activity.soundManagerDrums.playAndRepeat(activity.idsDrum[pad]);
                                activity.padViews[pad].startAnimation(activity.iluminaCiclicoAnim);}
                            else if (pad>2 && pad<=5) {
                                activity.streamsBass[pad-3]=activity.soundManagerBass.playSound(activity.idsBass[pad-3]);
                                activity.padViews[pad].startAnimation(activity.activaAnims[pad]);
                            }else if (pad>8) {
                                activity.streamsSample[pad-9]=activity.soundManagerSamples.playSound(activity.idsSample[pad-9]);
                                activity.padViews[pad].startAnimation(activity.activaAnims[pad]);
                            }
                            else {
                                activity.streamsMelo[pad-6]=activity.soundManagerMelody.playSound(activity.idsMelo[pad-6]);
                                activity.padViews[pad].startAnimation(activity.activaAnims[pad]);
                            }
                        }



                        }});

                    //comienza otro hilo solamente para leer el pad del evento
                    Timer timer2 = new Timer();
                    TimerTask task2 = new TimerTask() {

                        public void run() {
                            timer2.cancel();
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    final int instr = instrumentos.get(finalIndex);
                                }
                            });

                        }
                    };
                    timer2.schedule(task2,0);
                    // The recorded anchor moves forward together with the local one, which keeps
                    // the next gap relative to this event.
                    tiempoPrincipalAnterior = tiempoSegundoActual;
                }
            hanTerminadoTiempos = true;
            try {
                // Waits 400 ms after the last event before the reset below.
                Thread.sleep(400);
            }
            catch(Exception ex){}
        }
        // reproduccionActiva is cleared before muestraSiProcedeInterstitial runs, so its playback
        // check does not block the ad. Drum loops in slots 0 to 2 are stopped because they would
        // otherwise keep repeating.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.reproduccionActiva=false;

                activity.playToggle.setChecked(activity.reproduccionActiva);
                activity.recordToggle.setEnabled(true);

                for (int k=0;k<=2;k++) {
                    activity.padViews[k].clearAnimation();
                    activity.padPulsado[k] = false;
                    activity.soundManagerDrums.paraPlay(activity.streamsDrum[k]);


                }
                activity.muestraSiProcedeInterstitial();
            }});}
}
