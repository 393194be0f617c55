/*
 * Produces the HTML pages served by the camera web server, built from fixed templates by plain
 * token replacement. ListPage and CameraPage each first replace every %Header-NAME% token with the
 * escaped value of the request header of that name. They then fill in their own token: the camera
 * links for %VIDEOLIST%, or the URL-encoded camera ID for %CAMERA%. encode handles URL parameters,
 * and escapeHtml handles header text placed in markup.
 */
package com.ralvirel.av4;

import com.ralvirel.av4.video.LiveVideoWindow;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Properties;

/**
 * HTML pages served by the camera web server.
 */
public class WebData
{
  /**
   * Template for the camera index. %Header-Host% shows the host the client asked for, and
   * %VIDEOLIST% receives the anchor lines built by ListPage.
   */
  public static final String csListPage =
  "<html>\r\n"+
"<head>\r\n"+
"<title>AV4 Camera List</title>\r\n"+
"<body background=\"#ffffff\">\r\n"+
"<center>\r\n"+
"<h1>List of Cameras at %Header-Host%</h1>\r\n"+
"<hr><br/>\r\n"+
"%VIDEOLIST%\r\n"+
"<hr>\r\n"+
"</body>\r\n"+
"</html>\r\n";

  /**
   * Template for one camera's view. Its script reloads /image for %CAMERA% about every 3000 ms,
   * adding an increasing uniq value plus a timestamp to each request URL.
   */
  public static final String csCameraPage =
"<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\r\n"+
"<META HTTP-EQUIV=\"Expires\" CONTENT=\"Mon, 06 Jan 1990 00:00:01 GMT\"> \r\n"+
"<html>\r\n"+
"<head>\r\n"+
"\t<title>Brightlens's Applied Vision</title>\r\n"+
"</head>\r\n"+
"\r\n"+
"<body bgcolor=\"#ffffff\">\r\n"+
"<center>\r\n"+
"<FONT COLOR=\"#000000\" SIZE=\"+3\" FONT=\"Arial\">Applied Vision</FONT><P>\r\n"+
"<script LANGUAGE=\"JavaScript\">\r\n"+
"<!--\r\n"+
"\r\n"+
"browserType = navigator.appName;\t\t\r\n"+
"newImage = new Image();\r\n"+
"document.onstop = document_onstop;\r\n"+
"var uniq = 0;\r\n"+
"var timeOutID=0;\r\n"+
"\r\n"+
"\r\n"+
"function document_onstop()\r\n"+
"{\r\n"+
"\tstopLoad();\r\n"+
"}\r\n"+
"\r\n"+
"function stopLoad()\r\n"+
"{\r\n"+
"\tnewImage.onload=\"\";\t\r\n"+
"\twindow.status = \"Live video stopped ...\";\r\n"+
"}\r\n"+
"\r\n"+
"function loadNewImage()\r\n"+
"{\r\n"+
"    var s;\r\n"+
"\r\n"+
"    s = new Date();\r\n"+
"    s = s.getTime();\r\n"+
"    if (timeOutID != 0) {\r\n"+
"\t\twindow.clearTimeout(timeOutID);\r\n"+
"\t\ttimeOutId=0;\r\n"+
"    }; //if\r\n"+
"    uniq++;\r\n"+
"    timeOutID = window.setTimeout(\"loadNewImage();\", 3000, \"JScript\");\r\n"+
"    document.images.webcam32.src=newImage.src;\r\n"+
"    newImage.src=\"/image?cam=%CAMERA%&uniq=+\"+uniq+s;\r\n"+
"    window.status = \"Displaying live video ...\";\r\n"+
"}\r\n"+
"function initialImage()\r\n"+
"{\r\n"+
"\tvar s;\r\n"+
"\ts = new Date();\r\n"+
"\ts = s.getTime();\r\n"+
"\tuniq = 3;\r\n"+
"\r\n"+
"\t//alert('Timer start');\r\n"+
"    //timeOutID = window.setTimeout(\"loadNewImage();\", 3000, \"JScript\");\r\n"+
"    document.images.webcam32.onload=\"\";\r\n"+
"    newImage.onload=loadNewImage;\r\n"+
"    s=\"/image?cam=%CAMERA%\";\r\n"+
"\tnewImage.src=s;\r\n"+
"\r\n"+
"}\r\n"+
"\r\n"+
"{\r\n"+
"\tdocument.write('<IMG SRC=\"/image?cam=%CAMERA%\" name=webcam32 onload=\"initialImage()\" >');\r\n"+
"}\r\n"+
"//-->\r\n"+
"</script>\r\n"+
"<P>\r\n"+
"<font color=\"#0000000\" face=\"arial\" size=\"-1\">No image or a square with a red x will be visible above if the Applied Vision Camera Server is not running.</font>\r\n"+
"</center>\r\n"+
"</body>\r\n"+
"</html>\r\n"+
"\r\n";

  /**
   * Used for values placed in query strings. For example, "cam 1" becomes "cam+1". If the charset
   * is rejected, it returns an empty string after printing the exception.
   */
  public static String encode (String s)
  {
    try
    {
      return java.net.URLEncoder.encode (s, "UTF-8");
    }
    catch (java.io.UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    return "";
  }


  /**
   * Replaces exactly five characters with entities and copies every other character unchanged. For
   * example, 'O"Neil' becomes O&quot;Neil.
   */
  private static String escapeHtml (String s)
  {
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); ++i)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Every %Header-NAME% token is replaced with the HTML-escaped value of that header. For example,
   * Host "a<b" turns %Header-Host% into a&lt;b.
   */
  public static String ReplaceHeaders (String src, Properties headers)
  {
    // Each key must be a String, or the cast below throws ClassCastException. Tokens match by
    // exact case, and a token whose header is absent stays in the page as literal text.
    Enumeration<Object> enumKeys = headers.keys();

    String sKey;
    String sValue;
    while (enumKeys.hasMoreElements())
    {
      sKey = (String) enumKeys.nextElement();
      sValue = headers.getProperty(sKey, "");
      src = src.replace("%Header-"+sKey+"%", escapeHtml(sValue));
    } //while
    return src;
  }

  /**
   * Every element must be a LiveVideoWindow. Each one adds a line linking to /show with its
   * URL-encoded device ID, and an empty array leaves the list blank.
   */
  public static String ListPage (Object[] videos, Properties headers)
  {
    String videolist = "";
    LiveVideoWindow vw = null;
    for (int i=0; i < videos.length; ++i)
    {
      vw = (LiveVideoWindow)videos[i];
      videolist = videolist+ "<a href='/show?cam="+encode(vw.getDevice().getDeviceID())+
        "' target='_blank'>"+vw.getTitle()+"</a><br/>\r\n";
    } //for
    String page = csListPage;
    // Headers are replaced before %VIDEOLIST%, so the inserted links are never scanned for header
    // tokens.
    page = ReplaceHeaders (page, headers);
    return page.replace ("%VIDEOLIST%", videolist);
  }
  /**
   * The camera ID is URL-encoded because it is put into image URLs inside the script. Headers are
   * substituted first, as in ListPage.
   */
  static public String CameraPage (String cam, Properties headers)
  {
    String page = csCameraPage;
    page = ReplaceHeaders (page, headers);
    return page.replace ("%CAMERA%", encode(cam));

  }
}
