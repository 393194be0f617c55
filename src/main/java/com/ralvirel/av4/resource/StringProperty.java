/*
 * A text setting whose value is returned exactly as AV4Service gives it.
 */
package com.ralvirel.av4.resource;

public class StringProperty
    extends DefaultableProperty
{
    public StringProperty(String propertyName, String defaultValue)
    {
	super(propertyName, defaultValue);
    }

    public String getValue()
    {
	return AV4Service.getInstance().get(this);
    }
}
