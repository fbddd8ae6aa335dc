/*
 * Holds an integer ID, given directly or parsed from the text before the first slash, and treats
 * two formats as equal when their IDs match.
 */
package com.elsazo.tomandjerry;

public class Format{


	protected int mId;
	public Format(String pFormatString) {
		mId = Integer.parseInt(pFormatString.split("/")[0]);
	}

	public Format(int pId) {
		mId = pId;
	}

	public int getId() {
		return mId;
	}

	@Override
	public boolean equals(Object pObject) {
		return ((pObject instanceof Format) && (((Format)pObject).mId == this.mId));
	}
}
