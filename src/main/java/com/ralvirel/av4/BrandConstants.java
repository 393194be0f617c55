/*
 * Builds the brand-specific text for the about box, the no-camera message and the product-info
 * link once, when the class is first loaded. The static block switches on the BUILDFOR constant
 * and assigns every public field from one branch, so changing that single constant switches the
 * whole set of strings. Each text is a MessageProperty that pairs a resource key with a literal;
 * the keys are the same in every branch, and only the literals differ between brands.
 */
package com.ralvirel.av4;

import com.ralvirel.av4.resource.MessageProperty;

/**
 * Holds strings for the about box.
 *
 */
public class BrandConstants
{

  /**
   * Lists the brands that the static block below knows how to fill in; adding a value here also
   * needs a new case, or it falls through to the default branch.
   */
  public enum BRANDS { KAV, LCT, GENEE, DUKANE };
  /**
   * Decides which case of the static block runs. Because it is a compile-time constant, only one
   * branch ever takes effect in a given build.
   */
  public static final BRANDS BUILDFOR = BRANDS.LCT;

  /**
   * These fields are not final. They are assigned only in the static block, so they stay null
   * until the class is initialised.
   */
  public static MessageProperty ABT_NAME;
  public static MessageProperty ABT_ADDY;
  public static MessageProperty ABT_ADDY2;
  public static MessageProperty ABT_ADDY3;
  public static MessageProperty ABT_PHONE;
  public static MessageProperty ABT_EMAIL;

  public static MessageProperty ABT_VERSION;

  /**
   * Message for the case where no camera is found. Each brand's text names its own cameras but
   * gives the same reconnect advice.
   */
  public static MessageProperty AV_NO_CAMERAS_FOUND;

  public static MessageProperty KEN_A_VISION_INFO;

  /**
   * Unlike the fields above, this is a plain String with no resource key, so it cannot be replaced
   * through MessageProperty lookup.
   */
  public static String URLProductInfo;

  /**
   * Every branch assigns all ten fields. A new branch must do the same, or the fields it skips
   * stay null.
   */
  static
  {
    //Set default values

    switch (BrandConstants.BUILDFOR)
    {

      // Each case ends in break, so only one brand's values are set. Without a break, the next
      // brand's values would silently overwrite them.
      case DUKANE:

        ABT_NAME = new MessageProperty ("av4.abt.name",
                                        "Vantage Visual Group");

        ABT_ADDY = new MessageProperty ("av4.abt.address",
                                        "400 Sample Lane");

        ABT_ADDY2 = new MessageProperty ("av4.abt.address2",
                                         "Lakeside, ST 00004");

        ABT_ADDY3 = new MessageProperty ("av4.abt.address3",
                                         "USA");

        ABT_PHONE = new MessageProperty ("av4.abt.phone",
                                         "Phone: 555-010-0400");

        ABT_EMAIL = new MessageProperty ("av4.abt.email",
                                         "Email: service@vantagevisual.example");

        ABT_VERSION = new MessageProperty ("av4.abt.version",
                                           "Version:");


        AV_NO_CAMERAS_FOUND = new MessageProperty ("av4.no_cameras",
            "No Vantage Visual cameras are connected." +
            " Connect the camera via USB and relaunch Applied Vision.");

        KEN_A_VISION_INFO = new MessageProperty ("av4.product_info",
            "Vantage Visual Product Info");

        URLProductInfo = "http://www.vantagevisual.example";
        break;

      case GENEE:

        ABT_NAME = new MessageProperty ("av4.abt.name", "ORBIT CLASSROOM");

        ABT_ADDY = new MessageProperty ("av4.abt.address", "PO BOX 0300");

        ABT_ADDY2 = new MessageProperty ("av4.abt.address2",
                                         "SAMPLETOWN, SAMPLESHIRE");

        ABT_ADDY3 = new MessageProperty ("av4.abt.address3", "UK");

        ABT_PHONE = new MessageProperty ("av4.abt.phone",
                                         "Phone: +44 (0) 555 010 0300  Fax: +44 (0) 555 010 0301");
        ABT_EMAIL = new MessageProperty ("av4.abt.email",
                                         "Email: enquiries@orbitclassroom.example");

        ABT_VERSION = new MessageProperty ("av4.abt.version", "Version:");

        AV_NO_CAMERAS_FOUND = new MessageProperty ("av4.no_cameras",
            "No Orbit Classroom cameras are connected." +
            " Connect the camera via USB and relaunch Applied Vision.");

        KEN_A_VISION_INFO = new MessageProperty ("av4.product_info",
            "Orbit Classroom Product Info");

        URLProductInfo = "http://www.orbitclassroom.example";
        break;

      case LCT:
        ABT_NAME = new MessageProperty ("av4.abt.name",
                                        "Clearpath Learning Systems");

        ABT_ADDY = new MessageProperty ("av4.abt.address",
                                        "200 Sample Avenue");

        ABT_ADDY2 = new MessageProperty ("av4.abt.address2",
                                         "Riverton, ST 00002");

        ABT_ADDY3 = new MessageProperty ("av4.abt.address3", "USA");

        ABT_PHONE = new MessageProperty ("av4.abt.phone",
                                         "Phone: 555-010-0200");

        ABT_EMAIL = new MessageProperty ("av4.abt.email",
                                         "Email: support@clearpath.example");

        ABT_VERSION = new MessageProperty ("av4.abt.version", "Version:");

        AV_NO_CAMERAS_FOUND = new MessageProperty ("av4.no_cameras",
            "No Clearpath cameras are connected." +
            " Connect the camera via USB and relaunch Applied Vision.");

        KEN_A_VISION_INFO = new MessageProperty ("av4.product_info",
            "Clearpath Product Info");

        URLProductInfo = "http://www.clearpath.example";
        break;

      // KAV has no statements of its own. It falls through into default, so KAV and any unlisted
      // brand get the same values.
      case KAV:

      default:

        ABT_NAME = new MessageProperty ("av4.abt.name",
                                        "Brightlens Instruments Ltd.");

        ABT_ADDY = new MessageProperty ("av4.abt.address", "100 Sample Street");

        ABT_ADDY2 = new MessageProperty ("av4.abt.address2",
                                         "Springfield, ST 00001");

        ABT_ADDY3 = new MessageProperty ("av4.abt.address3", "USA");

        ABT_PHONE = new MessageProperty ("av4.abt.phone",
                                         "Phone: 555-010-0100");

        ABT_EMAIL = new MessageProperty ("av4.abt.email",
                                         "Email: info@brightlens.example");

        ABT_VERSION = new MessageProperty ("av4.abt.version", "Version:");

        AV_NO_CAMERAS_FOUND = new MessageProperty ("av4.no_cameras",
            "No Brightlens cameras are connected." +
            " Connect the camera via USB and relaunch Applied Vision.");

        KEN_A_VISION_INFO = new MessageProperty ("av4.product_info",
            "Brightlens Product Info");

        URLProductInfo = "http://www.brightlens.example";
        break;

    }


  }

}
