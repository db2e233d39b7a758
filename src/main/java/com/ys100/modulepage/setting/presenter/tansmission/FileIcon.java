/*
 * Maps a file extension to the drawable resource id of its icon. The extension is lower-cased with
 * Locale.ROOT and checked against the groups in a fixed order (pdf, zip, document, xls, ppt, img,
 * audio, video, txt), and the first group that contains it decides the icon. A null or empty
 * extension, or one found in no group, gets the generic unrecognised icon.
 */
package com.ys100.modulepage.setting.presenter.tansmission;

import android.text.TextUtils;

import java.util.Locale;

import com.ys100.modulepage.R;

public class FileIcon {


    /**
     * Extension groups, compared whole and case-sensitively against the lower-cased input; a
     * group's priority comes from its position in getFileIcon, not from its order in this class.
     */
    private static String[] pdf = new String[]{
            "pdf",
    };
    private static String[] txt = new String[]{
            "curl", "dcurl", "mcurl", "scurl", "sub", "fly", "flx", "gv", "3dml", "spot", "jad", "wml", "wmls", "s",
            "asm", "c", "cc", "cxx", "cpp", "h", "hh", "dic", "htc", "f", "for", "f77", "f90", "hbs", "java", "lua",
            "mkd", "nfo", "opml", "*org", "p", "pas", "pde", "sass", "scss", "etx", "sfv", "ymp", "uu", "vcs", "vcf",
            "dsc", "appcache", "manifest", "ics", "ifb", "coffee", "litcoffee", "css", "csv", "html", "htm", "shtml", "jade",
            "jsx", "less", "markdown", "md", "mml", "n3", "txt", "text", "conf", "def", "list", "log", "in", "ini", "rtx",
            "*rtf", "sgml", "sgm", "shex", "slim", "slm", "stylus", "styl", "tsv", "t", "tr", "roff", "man", "me", "ms", "ttl",
            "uri", "uris", "urls", "vcard", "vtt", "*xml", "yaml", "yml", "js",
    };
    private static String[] document = new String[]{
            "doc", "dot", "wps", "wks", "wcm", "wdb", "docx", "dotx"
    };
    private static String[] xls = new String[]{
            "xls", "xlm", "xla", "xlc", "xlt", "xlw", "xlam", "xlsb", "xlsm", "xltm", "xlsx", "xltx"
    };
    private static String[] ppt = new String[]{
            "ppt", "pps", "pot", "ppam", "pptm", "sldm", "ppsm", "potm", "pptx", "sldx", "ppsx"
    };
    /**
     * Contains jpg twice; isAppointType stops at the first hit, so a repeat within a group changes
     * nothing.
     */
    private static String[] img = new String[]{
            "btif", "pti", "psd", "azv", "uvi", "uvvi", "uvg", "uvvg", "djvu", "djv", "*sub", "dwg", "dxf", "fbs",
            "fpx", "fst", "mmr", "rlc", "ico", "mdi", "wdp", "npx", "tap", "vtf", "wbmp", "xif", "pcx", "3ds",
            "ras", "cmx", "fh", "fhc", "fh4", "fh5", "fh7", "*ico", "jng", "sid", "*bmp", "*pcx", "pic", "pct",
            "pnm", "pbm", "pgm", "ppm", "rgb", "tga", "xbm", "xpm", "xwd", "exr", "apng", "bmp", "cgm", "drle",
            "emf", "fits", "g3", "gif", "heic", "heics", "heif", "heifs", "ief", "jls", "jp2", "jpg2", "jpeg",
            "jpg", "jpe", "jpm", "jpx", "jpf", "ktx", "png", "sgi", "svg", "svgz", "t38", "tif", "tiff", "tfx",
            "webp", "wmf", "jpg"
    };
    private static String[] audio = new String[]{
            "uva", "uvva", "eol", "dra", "dts", "dtshd", "lvp", "pya", "ecelp4800", "ecelp7470", "ecelp9600", "rip",
            "aac", "aif", "aiff", "aifc", "caf", "flac", "*m4a", "mka", "m3u", "wax", "wma", "ram", "ra", "rmp",
            "*ra", "*wav", "*3gpp", "adp", "au", "snd", "mid", "midi", "kar", "rmi", "*mp3", "m4a", "mp4a", "mpga",
            "mp2", "mp2a", "mp3", "m2a", "m3a", "oga", "ogg", "spx", "s3m", "sil", "wav", "*wav", "weba", "xm", "MP3"
    };
    /**
     * Checked after img and audio, so an extension also listed in either of those groups would get
     * that group's icon instead.
     */
    private static String[] video = new String[]{
            "uvh", "uvvh", "uvm", "uvvm", "uvp", "uvvp", "uvs", "uvvs", "uvv", "uvvv", "dvb",
            "fvt", "mxu", "m4u", "pyv", "uvu", "uvvu", "viv", "f4v", "fli", "flv", "m4v", "mkv",
            "mk3d", "mks", "mng", "asf", "asx", "wm", "wmv", "wmx", "wvx", "avi", "movie", "smv",
            "3gp", "3gpp", "3g2", "h261", "h263", "h264", "jpgv", "*jpm", "jpgm", "mj2", "mjp2",
            "ts", "mp4", "mp4v", "mpg4", "mpeg", "mpg", "mpe", "m1v", "m2v", "ogv", "qt", "mov",
            "webm", "MP4", "rmvb"
    };
    private static String[] zip = new String[]{
            "zip", "gz", "tar", "rar", "bz", "bz2", "boz", "7z"
    };


    /**
     * Returns the generic icon unless a group matches; for example, "JPG" becomes "jpg", misses
     * pdf, zip, document, xls and ppt, and is found in img, which gives file_icon_pt.
     */
    public static int getFileIcon(String fileExt) {
        int resId = R.mipmap.file_icon_weishibie;
        // TextUtils.isEmpty treats null and empty the same, so neither reaches toLowerCase.
        if (TextUtils.isEmpty(fileExt)) {
            return resId;
        }
        fileExt = fileExt.toLowerCase(Locale.ROOT);
        if (isAppointType(pdf, fileExt)) {
            resId = R.mipmap.file_icon_pdf;
        } else if (isAppointType(zip, fileExt)) {
            resId = R.mipmap.file_icon_ys;
        } else if (isAppointType(document, fileExt)) {
            resId = R.mipmap.file_icon_word;
        } else if (isAppointType(xls, fileExt)) {
            resId = R.mipmap.file_icon_xxs;
        } else if (isAppointType(ppt, fileExt)) {
            resId = R.mipmap.file_icon_ppt;
        } else if (isAppointType(img, fileExt)) {
            resId = R.mipmap.file_icon_pt;
        } else if (isAppointType(audio, fileExt)) {
            resId = R.mipmap.file_icon_music;
        } else if (isAppointType(video, fileExt)) {
            resId = R.mipmap.file_icon_sp;
        } else if (isAppointType(txt, fileExt)) {
            resId = R.mipmap.file_icon_txt;
        }
        return resId;
    }


    /**
     * Linear scan with String.equals, so an empty group gives false and matching is exact: an
     * input such as ".pdf", with its dot, matches no group.
     */
    private static boolean isAppointType(String[] typeSet, String fileExt) {
        boolean isTrue = false;
        for (String ext : typeSet) {
            if (ext.equals(fileExt)) {
                isTrue = true;
                break;
            }
        }
        return isTrue;
    }
}
