/*
 * Carries the config reply's "mensaje" values exactly as Gson reads them. Every field is a String,
 * so ConfigTest's times such as "50000" and names such as "FBAN" arrive as text. Each getter
 * returns its field unchanged, which is null when the reply lacks that key.
 */
package brirora.dj.pads;

/**
 * The "mensaje" object of the config reply, filled by Gson. The field names are the reply's keys.
 */
public class JSONParametros {
	/**
	 * ConfigTest sends these three ad-free times as "50000", "30000" and "10000", in the order
	 * declared here.
	 */
	String t_sin_anuncios;
	String t_sin_anuncios_final;
	String t_sin_anuncios_inicial;
	String primera_red;
	String segunda_red;
	String tercera_red;
	String primera_red_final;
	String segunda_red_final;
	String tercera_red_final;
	String url_imagen_cross;
	String url_cross_gp;

	public String dameTiempoSinAnuncios() { return t_sin_anuncios; }
	public String dameTiempoSinAnunciosFinal() { return t_sin_anuncios_final; }
	public String dameTiempoSinAnunciosInicial() { return t_sin_anuncios_inicial; }
	public String damePrimeraRed() { return primera_red; }
	public String dameSegundaRed() { return segunda_red; }
	public String dameTerceraRed() { return tercera_red; }
	public String damePrimeraRedFinal() { return primera_red_final; }
	public String dameSegundaRedFinal() { return segunda_red_final; }
	public String dameTerceraRedFinal() { return tercera_red_final; }
	public String dameUrlImagenCross() { return url_imagen_cross; }
	public String dameUrlCrossGP() { return url_cross_gp; }
}
