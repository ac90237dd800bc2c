/*
 * Receives a web request's response text, failure details or progress.
 */
package pt.fenvenor.tpframework.interfaces;

public interface WebServiceCallback {
	public void onSucess(String response);

	public void onFailure(int responseCode, String responseData);

	public void onProgress(float progress);
}
