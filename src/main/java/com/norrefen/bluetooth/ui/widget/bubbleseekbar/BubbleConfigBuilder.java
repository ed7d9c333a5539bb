package com.norrefen.bluetooth.ui.widget.bubbleseekbar;

/**
 * The settings of one BubbleSeekBar (from its getConfigBuilder()), changed in a chain; build()
 * puts the progress back inside min..max and redraws the bar. Text sizes are in sp.
 */
public class BubbleConfigBuilder {

	/** Section texts under the two ends of the track. */
	public static final int TEXT_POSITION_SIDES = 0;
	/** Section texts under the two ends of the track. */
	public static final int TEXT_POSITION_BOTTOM_SIDES = 1;
	/** Section texts under the section marks. */
	public static final int TEXT_POSITION_BELOW_SECTION_MARK = 2;

	/**
	 * The bar these settings belong to; build() calls back into it.
	 */
	private final BubbleSeekBar seekBar;

	/**
	 * Package-private so BubbleSeekBar reads them directly while measuring and drawing; its
	 * constructor sets the defaults (0..100, 10 sections).
	 */
	float min;
	float max;
	float progress;
	boolean floatType;
	int sectionCount;
	int sectionTextInterval;
	int sectionTextPosition;
	boolean showSectionText;
	boolean showThumbText;
	boolean showSectionMark;
	boolean seekBySection;
	boolean autoAdjustSectionMark;
	int trackColor;
	int secondTrackColor;
	int thumbColor;
	int sectionTextColor;
	int thumbTextColor;
	int bubbleColor;
	int sectionTextSize;
	int thumbTextSize;
	int bubbleTextSize;

	/**
	 * Only BubbleSeekBar creates this, once per bar, so every getConfigBuilder() returns the same
	 * object and settings not named in a chain keep their values.
	 */
	BubbleConfigBuilder(BubbleSeekBar seekBar) {
		this.seekBar = seekBar;
	}

	/** Shows the changed settings. */
	public void build() {
		// Clamps progress into min..max, then asks for a new layout, since the height depends on
		// the text sizes and the shown texts.
		seekBar.config();
	}

	public BubbleConfigBuilder min(float min) {
		this.min = min;
		return this;
	}

	public BubbleConfigBuilder max(float max) {
		this.max = max;
		return this;
	}

	/**
	 * Not clamped here; a value outside min..max is pulled back only by build().
	 */
	public BubbleConfigBuilder progress(float progress) {
		this.progress = progress;
		return this;
	}

	/** Shows values with one decimal instead of as whole numbers. */
	public BubbleConfigBuilder floatType() {
		this.floatType = true;
		return this;
	}

	/**
	 * Must be above zero, as the section width is (max - min) / sectionCount: with 0..100 and 10
	 * sections a mark falls every 10.
	 */
	public BubbleConfigBuilder sectionCount(int sectionCount) {
		this.sectionCount = sectionCount;
		return this;
	}

	/** Writes the text of every n-th section mark only. */
	public BubbleConfigBuilder sectionTextInterval(int sectionTextInterval) {
		// Read only with TEXT_POSITION_BELOW_SECTION_MARK; values below 1 count as 1.
		this.sectionTextInterval = sectionTextInterval;
		return this;
	}

	/** One of the TEXT_POSITION_ values. */
	public BubbleConfigBuilder sectionTextPosition(int sectionTextPosition) {
		this.sectionTextPosition = sectionTextPosition;
		return this;
	}

	/**
	 * These flag setters only turn a flag on; nothing in the builder turns one off.
	 */
	public BubbleConfigBuilder showSectionText() {
		this.showSectionText = true;
		return this;
	}

	/** Writes the value under the thumb. */
	public BubbleConfigBuilder showThumbText() {
		this.showThumbText = true;
		return this;
	}

	/** Draws a dot at each section mark. */
	public BubbleConfigBuilder showSectionMark() {
		this.showSectionMark = true;
		return this;
	}

	/** The thumb moves from section mark to section mark only. */
	public BubbleConfigBuilder seekBySection() {
		this.seekBySection = true;
		return this;
	}

	/** On release the thumb moves to the nearest section mark. */
	public BubbleConfigBuilder autoAdjustSectionMark() {
		this.autoAdjustSectionMark = true;
		return this;
	}

	public BubbleConfigBuilder trackColor(int color) {
		this.trackColor = color;
		return this;
	}

	/** Colour of the track left of the thumb. */
	public BubbleConfigBuilder secondTrackColor(int color) {
		this.secondTrackColor = color;
		return this;
	}

	public BubbleConfigBuilder thumbColor(int color) {
		this.thumbColor = color;
		return this;
	}

	public BubbleConfigBuilder sectionTextColor(int color) {
		this.sectionTextColor = color;
		return this;
	}

	public BubbleConfigBuilder thumbTextColor(int color) {
		this.thumbTextColor = color;
		return this;
	}

	public BubbleConfigBuilder bubbleColor(int color) {
		this.bubbleColor = color;
		return this;
	}

	public BubbleConfigBuilder sectionTextSize(int size) {
		this.sectionTextSize = size;
		return this;
	}

	public BubbleConfigBuilder thumbTextSize(int size) {
		this.thumbTextSize = size;
		return this;
	}

	public BubbleConfigBuilder bubbleTextSize(int size) {
		this.bubbleTextSize = size;
		return this;
	}
}
