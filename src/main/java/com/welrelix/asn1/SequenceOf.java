package com.welrelix.asn1;

/**
 * SEQUENCE OF elements of one type.
 */
public class SequenceOf<T> extends Sequence {

	public SequenceOf(Sequence sequence) {
		super(sequence);
	}

	public void set(int index, T element) {
		super.set(index, (Quantum) element);
	}
}
