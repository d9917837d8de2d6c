package com.jalsaza.inputviewlibrary;

import android.text.Editable;
import android.text.SpannableString;

/**
 * Callback raised by the input view, carrying the feature type and its content as a plain string,
 * a spannable or an editable.
 */
public interface InputViewClickListener {
	/**
	 * input view click
	 * @param inputFeatureType  input feature type
	 * 					   
	 * @param params  input params
     */
	void onInputViewClick(int from,int inputFeatureType, String params);
	/**
	 * Same event as the string form, for content that already holds spans.
	 */
	void onInputViewClick(int from,int inputFeatureType, SpannableString params);
	/**
	 * Same event again, for content taken straight from an editable field.
	 */
	void onInputViewClick(int from,int inputFeatureType, Editable params);
}
