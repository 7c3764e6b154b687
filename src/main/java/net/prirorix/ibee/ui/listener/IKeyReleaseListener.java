package net.prirorix.ibee.ui.listener;

public interface IKeyReleaseListener {
	
	/**
	 * 
	 * Keycode of the released key. You can use SWT (org.eclipse.swt.SWT) to check for the right keys.
	 * 
	 * For example to check which key was released you can do:
	 * 
	 * public void keyReleased(int keyCode) {
	 *     switch (keyCode) {
	 *         case SWT.ALT: // was ALT-key released?
	 *             
	 *             break;
	 *     }
	 * }
	 * 
	 * @param keyCode
	 */
	public void keyReleased(int keyCode);
	
}
