package net.prirorix.ibee.ui.listener;

public interface IKeyPressedListener {
	
	/**
	 * 
	 * Keycode of the pressed key. You can use SWT (org.eclipse.swt.SWT) to check for the right keys.
	 * 
	 * For example to check was key was pressed you can do:
	 * 
	 * public void keyPressed(int keyCode) {
	 *     switch (keyCode) {
	 *         case SWT.ALT: // was ALT-key pressed?
	 *             
	 *             break;
	 *     }
	 * }
	 * 
	 * @param keyCode
	 */
	public void keyPressed(int keyCode);
	
}
