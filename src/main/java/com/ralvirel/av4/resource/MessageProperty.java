package com.ralvirel.av4.resource;

import java.text.MessageFormat;

/**
 * A text shown to the user: the key is looked up in the language bundles, the default is the
 * English text. Arguments fill {0}, {1}, ... as in MessageFormat.
 */
public class MessageProperty
    extends DefaultableProperty
{
    public MessageProperty(String key, String defaultText)
    {
	super(key, defaultText);
    }

    public String format(Object... args)
    {
	return MessageFormat.format(AV4Service.getInstance().getLocalized(this), args);
    }
}
