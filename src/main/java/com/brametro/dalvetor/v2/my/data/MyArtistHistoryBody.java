/*
 * Response model for a member's history with an artist. It holds ranks, level, temperature and
 * style fields as strings, several date-and-difference objects, song lists and integer activity
 * counts. Uppercase field names match the JSON keys by name. A few helpers turn the string fields
 * into usable values: the two ranks become ints, the share date is reformatted, and the artist
 * flag becomes a boolean. Each helper falls back instead of throwing when a field is missing or
 * malformed.
 */
package com.brametro.dalvetor.v2.my.data;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import loen.support.io.model.ResponseBody;

public class MyArtistHistoryBody extends ResponseBody {

    public String MEMBERNICKNAME;
    public String ARTISTNAME;
    public String FANYN;
    public String ARTISTYN;
    public String TODAYDATE;
    public String USERRANK;
    public String TOTALUSERRANK;

    public String USERLEVEL;
    public String USERLEVELDESC;
    public String USERLEVELDTLDESC;

    public String MAXRANK;
    public String MAXRANKDATE;

    public String USERTEMPER;
    public String MAXTEMPERATURE;
    public String MAXTEMPERATUREDATE;
    public String STYLETYPECODE;
    public String STYLETYPENAME;
    public DateInfo ACTCHNLINFO;
    public DateInfo FANINFO;

    /**
     * Pairs a date string with a float percentage.
     */
    public BurnMonthMap BURNMONTH;
    public ArrayList<TopStreamingSongList> AUTHCHNLMEMSONGLIST;
    public ArrayList<TopStreamingSongList> TOPSTREAMINGSONGLIST;
    public ArrayList<ContsRecmd> RECMSONGLIST;
    public FirstMeetConts FIRSTMEETCONTS;
    public Conts HOTAZTTOPIC;
    public Conts BRAVOAZTTOPIC;
    public Conts TALKAZTTOPIC;

    /**
     * Counts are ints that start at 0, unlike the rank and level fields, which are kept as
     * strings.
     */
    public int WRITECNT = 0;
    public int WRITETOCCNT = 0;
    public int VIEWCNT = 0;
    public int BRAVOCNT = 0;
    public int STREAMINGCNT = 0;
    public int MELONVIEWCNT = 0;
    public int SHARECNT = 0;
    public int LIKECNT = 0;

    public MaxMonth MAXMONTH;


    public class BurnMonthMap {
        public String DATE;
        public float PERCENT;
    }

    public class FirstMeetConts implements Serializable {
        public String DATE;
        public String DIFF;
        public String CONTSTYPE;
        public ContsInfo CONTSINFO;
    }

    public class Conts {
        public String DATE;
        public String CONTSID;
    }

    public class MaxMonth {
        public String DATE;
        public String CNT;
    }

    public class ContsRecmd {
        public ContsInfo CONTSINFO;
    }

    public class TopStreamingSongList {
        public String CNT;
        public ContsInfo CONTSINFO;

    }

    public class ContsInfo implements Serializable {
        public String ArtistName;
        public String CONTSNAME;
        public String CONTSID;
        public String IMGPATH;
        public String CNT;
    }

    public class DateInfo {
        public String DATE;
        public String DIFF;
    }

    public class ContUsed {
        public String PHOTOCNT;
        public String WRITECNT;
        public String MVCNT;
        public String STCNT;
        public String LIKECNT;
        public String BRAVOCNT;
    }

    /**
     * Parses TOTALUSERRANK. Null, empty or non-numeric text such as "-" gives 0, so 0 also stands
     * for an unparsable rank, and "12" gives 12.
     */
    public int getTotalRank() {
        try {
            return Integer.parseInt(TOTALUSERRANK);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Same rule as getTotalRank, applied to USERRANK.
     */
    public int getUserRank() {
        try {
            return Integer.parseInt(USERRANK);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Turns an eight-digit yyyyMMdd TODAYDATE into yy.MM.dd. If TODAYDATE is null or fails to
     * parse, it is returned unchanged. Both formatters are local to the call because
     * SimpleDateFormat is not thread-safe.
     */
    public String getShareDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        SimpleDateFormat result = new SimpleDateFormat("yy.MM.dd", Locale.KOREA);
        try {
            Date shareDate = format.parse(TODAYDATE);
            return result.format(shareDate);
        } catch (Exception e) {
            return TODAYDATE;
        }
    }

    /**
     * Null gives false; otherwise true only for "Y" or "y".
     */
    public boolean isArtist() {
        if (ARTISTYN == null) return false;
        return ARTISTYN.equalsIgnoreCase("Y");
    }
}
