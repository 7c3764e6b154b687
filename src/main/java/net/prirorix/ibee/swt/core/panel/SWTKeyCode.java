package net.prirorix.ibee.swt.core.panel;

import java.util.Objects;

/**
 * An SWT key press or release (modifier state mask and key code) as a map key of the diagram panel.
 */
public class SWTKeyCode {

	public enum KeyCodeActivationTime {
		Pressed, Release
	}

	public final int stateMask;
	public final int keyCode;
	public final KeyCodeActivationTime activationTime;

	public SWTKeyCode(int stateMask, int keyCode) {
		this(stateMask, keyCode, KeyCodeActivationTime.Pressed);
	}

	public SWTKeyCode(int stateMask, int keyCode, KeyCodeActivationTime activationTime) {
		this.stateMask = stateMask;
		this.keyCode = keyCode;
		this.activationTime = activationTime;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SWTKeyCode)) {
			return false;
		}
		SWTKeyCode other = (SWTKeyCode) obj;
		return stateMask == other.stateMask && keyCode == other.keyCode && activationTime == other.activationTime;
	}

	@Override
	public int hashCode() {
		return Objects.hash(stateMask, keyCode, activationTime);
	}
}
