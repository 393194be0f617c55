package com.ralvirel.av4.resource;

/**
 * A named setting with a built-in default; its value comes from AV4Service.
 */
public class DefaultableProperty
{
    final String propertyName;
    final String defaultValue;

    public DefaultableProperty(String propertyName, String defaultValue)
    {
	this.propertyName = propertyName;
	this.defaultValue = defaultValue;
	AV4Service.getInstance().registerProperty(this);
    }

    public String getPropertyName()
    {
	return propertyName;
    }

    public String getDefaultValue()
    {
	return defaultValue;
    }
}
