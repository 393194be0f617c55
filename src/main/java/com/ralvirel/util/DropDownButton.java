package com.ralvirel.util;

/**
 * A button with a drop-down menu; only named as a field type so far.
 */
public class DropDownButton
{
}
