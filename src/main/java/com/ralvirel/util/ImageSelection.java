/*
 * Wraps one AWT image as clipboard data in the standard image flavour only; getTransferData hands
 * back the very image given to the constructor.
 */
package com.ralvirel.util;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * A picture for the clipboard.
 */
public class ImageSelection implements Transferable
{
    private final Image image;

    public ImageSelection(Image image)
    {
	this.image = image;
    }

    public DataFlavor[] getTransferDataFlavors()
    {
	return new DataFlavor[] { DataFlavor.imageFlavor };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
	return DataFlavor.imageFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
    {
	// Any flavour other than the image flavour is refused with UnsupportedFlavorException rather
	// than returning the image.
	if (!isDataFlavorSupported(flavor))
	    throw new UnsupportedFlavorException(flavor);
	return image;
    }
}
