package brirora.dj.pads;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Replays recorded pad events on a worker thread, keeping the gaps between their timestamps. All
 * sound and view calls are posted to the UI thread.
 */
class RecordingPlaybackTask implements Runnable{

    final MainActivity activity;
    final ArrayList<Integer> instrumentos;
    final ArrayList<Long> tiempos;
    final ArrayList<Boolean> notasOn;
    /**
     * The three lists must be index-aligned and non-empty, because get(0) is read unconditionally.
     * HiloPlay returns early on an empty recording.
     */
    RecordingPlaybackTask (MainActivity ac, ArrayList<Long> lTiempos, ArrayList<Integer> listaCorrespondenciaPadRepro, ArrayList<Boolean> lNota_on){
        this.activity = ac;
        this.tiempos =lTiempos;
        this.instrumentos=listaCorrespondenciaPadRepro;
        this.notasOn=lNota_on;
    }

    public void run(){
        boolean hanTerminadoTiempos = false;

        long tiempoPrincipalAnterior=0,tiempoSegundoActual;
        while(!hanTerminadoTiempos){
            tiempoPrincipalAnterior=tiempos.get(0);

            long tiempoLocalAnterior = System.currentTimeMillis();
            // The first event is always played as a note-on, whatever its nota_on value.
            final int pad0=instrumentos.get(0);


            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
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
                        // Clearing reproduccionActiva or setting reproduciendo ends the thread
                        // early. That path skips the final UI reset below.
                        if  (!activity.reproduccionActiva)
                            return;
                        if (activity.reproduciendo)  {
                            return;}
                    }
                    // Each wait is measured from when the previous event fired, so any lateness
                    // carries into later events.
                    tiempoLocalAnterior = System.currentTimeMillis();


                    final int finalIndex = i;
                    activity.runOnUiThread(new Runnable() {
                        // These values are read on the worker thread when the runnable is built,
                        // not when the UI thread runs it.
                        boolean nota_on1=notasOn.get(finalIndex);
                        int finalPad1=instrumentos.get(finalIndex);
                        @Override
                        public void run() {
                        if (!nota_on1){//apaga el pad
                            if (finalPad1<=2) {//paramos el drum en esa posicion
                                activity.padViews[finalPad1].clearAnimation();
                                activity.padPulsado[finalPad1]=false;
                                activity.soundManagerDrums.paraPlay(activity.streamsDrum[finalPad1]);
                            }
                            else if (finalPad1>2 && finalPad1<=5) {
                                activity.soundManagerBass.paraPlay(activity.streamsBass[finalPad1-3]);
                                activity.padViews[finalPad1].startAnimation(activity.desactivaAnims[finalPad1]);
                            }else if (finalPad1>8) {
                                activity.soundManagerSamples.paraPlay(activity.streamsSample[finalPad1-9]);
                                activity.padViews[finalPad1].startAnimation(activity.desactivaAnims[finalPad1]);
                            }
                            else   {
                                activity.soundManagerMelody.paraPlay(activity.streamsMelo[finalPad1-6]);
                                activity.padViews[finalPad1].startAnimation(activity.desactivaAnims[finalPad1]);
                            }
                        }
                        else{
                            if (finalPad1<=2) {
                                activity.streamsDrum[finalPad1]=activity.soundManagerDrums.playAndRepeat(activity.idsDrum[finalPad1]);
                                activity.padViews[finalPad1].startAnimation(activity.iluminaCiclicoAnim);}
                            else if (finalPad1>2 && finalPad1<=5) {
                                activity.streamsBass[finalPad1-3]=activity.soundManagerBass.playSound(activity.idsBass[finalPad1-3]);
                                activity.padViews[finalPad1].startAnimation(activity.activaAnims[finalPad1]);
                            }else if (finalPad1>8) {
                                activity.streamsSample[finalPad1-9]=activity.soundManagerSamples.playSound(activity.idsSample[finalPad1-9]);
                                activity.padViews[finalPad1].startAnimation(activity.activaAnims[finalPad1]);
                            }
                            else {
                                activity.streamsMelo[finalPad1-6]=activity.soundManagerMelody.playSound(activity.idsMelo[finalPad1-6]);
                                activity.padViews[finalPad1].startAnimation(activity.activaAnims[finalPad1]);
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
                    tiempoPrincipalAnterior = tiempoSegundoActual;
                }
            // The loop runs exactly once.
            hanTerminadoTiempos = true;
            try {
                Thread.sleep(400);
            }
            catch(Exception ex){}
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared before calling muestraSiProcedeInterstitial, which returns early while
                // playback is active.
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
