/*
 * An integer setting: its default is stored as decimal text, and its value is parsed back from
 * what AV4Service returns.
 */
package com.ralvirel.av4.resource;

public class IntegerProperty
    extends DefaultableProperty
{
    public IntegerProperty(String propertyName, int defaultValue)
    {
	super(propertyName, Integer.toString(defaultValue));
    }

    public Integer getValue()
    {
	return Integer.valueOf(AV4Service.getInstance().get(this));
    }
}
