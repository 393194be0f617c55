package com.ralvirel.av4.image;

/**
 * A named calibration: a line of measured pixels stands for a known distance in a unit of
 * length, so a length in pixels times known / measured gives the length in that unit.
 */
public class MeasurementScale {
	private String name;
	private double measured;
	private int precision;
	private double known;
	private double aspectRatio;
	private String unit_of_length;
	private Runnable onChange;

	public MeasurementScale(String name, double measured, int precision, double known, double aspectRatio, String unit_of_length) {
		setAll(name, measured, precision, known, aspectRatio, unit_of_length);
	}

	/**
	 * @param measured distance in pixels
	 * @param precision decimal places shown
	 * @param known distance the measured pixels stand for
	 * @param aspectRatio pixel aspect ratio
	 */
	public void setAll(String name, double measured, int precision, double known, double aspectRatio, String unit_of_length) {
		this.name = name;
		this.measured = measured;
		this.precision = precision;
		this.known = known;
		this.aspectRatio = aspectRatio;
		this.unit_of_length = unit_of_length;
		if (onChange != null) {
			onChange.run();
		}
	}

	/** Told when setAll changes the scale, so a registry can store it again. */
	public void setOnChange(Runnable onChange) {
		this.onChange = onChange;
	}

	public String getName() {
		return name;
	}

	public double getMeasured() {
		return measured;
	}

	public int getPrecision() {
		return precision;
	}

	public double getKnown() {
		return known;
	}

	public double getAspectRatio() {
		return aspectRatio;
	}

	public String getUnit_of_length() {
		return unit_of_length;
	}
}
