/*
 * Plain holder for the alert of a beacon action; every field starts null and is set through its
 * setter.
 */
package pt.fenvenor.tpframework.beacons;

/**
 * Classe do alerta de uma ação do beacon: título, mensagem, som e cor do LED.
 */
public class TPBeaconAlert {

	private String title;
	private String message;
	private String sound;
	/**
	 * Cor do LED em hexadecimal, ex. "0x00FF00".
	 */
	private String ledColor;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public String getLedColor() {
		return ledColor;
	}

	public void setLedColor(String ledColor) {
		this.ledColor = ledColor;
	}
}
