/*
 * Receives button clicks and dismissal from an alert dialog.
 */
package pt.fenvenor.tpframework.interfaces;

public interface AlertDialogCallback {
	abstract void positiveButtonClick();
	abstract void negativeButtonClick();
	abstract void dismiss();
	abstract void neutralButtonClick();
}
