package main.sit.tasks.ui;

import core.utilities.Beep;

import main.kernal.SCommand;

import selbeMex.hub.TCTTSHub;

/**
 * Control Slider.
 *
 */
public class SCSlider extends SControl {

	private int fMaxValue = 0;
	private int fMinValue = 0;
	private int fValue = 0;
	private int fStep = 0;

	private String fValueType = "";

	public SCSlider(int maxValue, int minValue, int initialValue, int step) {
		super();

		setType("Slider");

		fMaxValue = maxValue;
		fMinValue = minValue;
		fValue = initialValue;
		fStep = step;
	}

	/**
	 * Send key or command.
	 * 
	 * @param aCommand
	 *            Command to process.
	 */
	public boolean processMain(SCommand aCommand) {

		// Get common command.
		if (super.processMain(aCommand) == true) {
			return true;
		}

		if (aCommand.type == '\u0001') {
			if (aCommand.function == '\u00c0' || aCommand.function == '\u00bf') {
				reduceValue();
				return false;
			} else if (aCommand.function == '\u00c1' || aCommand.function == '\u00be') {
				increaseValue();
				return false;
			}
			return false;
		}

		return false;
	}

	/**
	 * Increase value.
	 */
	public void increaseValue() {
		 fValue = fValue + fStep;
		 if (fValue > fMaxValue) {
	         fValue = fMaxValue;
	         Beep.beep();
		 }
	}

	/**
	 * Reduce value.
	 */
	public void reduceValue() {
		fValue = fValue - fStep;
		if (fValue < fMinValue) {
			fValue = fMinValue;
			Beep.beep();
		 }
	}

    /**
     * @return Return current setting.
     */
    public int getValue() {

        return fValue;
    }

    /**
     * @param value Set value, clamped to the range.  Note: No beep consequences.
     */
    public void setValue(int value) {

        if (value > fMaxValue) {

            value = fMaxValue;
        }
        else if (value < fMinValue) {

            value = fMinValue;
        }

        fValue = value;
    }

    /**
     * @param type Set type. For example "%" or "seconds".
     */
    public void setValueType(String type) {

        fValueType = type;
    }

	/**
	 * Info current value.
	 */
	public void info() {

		super.info();

		infoValue();

		conditionalInfoTip();
	}

	/**
	 * Info current value.
	 */
	public void infoValue() {

		TCTTSHub.speak(String.valueOf(fValue) + fValueType);
	}
}
