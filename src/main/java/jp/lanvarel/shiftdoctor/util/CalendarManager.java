/*
 * Answers date and Japanese holiday questions with 1-based months, converting to and from
 * java.util.Calendar's 0-based months with month-1 and +1. One eagerly built instance holds
 * rightNow, a snapshot of the clock taken at construction and refreshed only by updateCurrentDate.
 * The getNow and getSelectedPage methods read that snapshot, while the offset and regular-date
 * methods read the live clock on every call. isPublicHoliday adds bridge days and substitute days
 * on top of isPurePublicHoliday's fixed-date, nth-weekday and equinox rules.
 */
package jp.lanvarel.shiftdoctor.util;

import java.util.Calendar;

import jp.lanvarel.shiftdoctor.MainActivity;

public class CalendarManager {

    /**
     * Built when the class loads, so rightNow is already set before the first getInstance call.
     */
    private static CalendarManager instance = new CalendarManager();

    /**
     * Only this getter is synchronized; the instance methods are not.
     */
    public static synchronized CalendarManager getInstance(){
        return instance;
    }

    private Calendar rightNow = null;

    private CalendarManager(){
        updateCurrentDate();
    }

    public void updateCurrentDate(){
        //現在日時でCalendar型のオブジェクトを生成。
        rightNow = Calendar.getInstance();
    }

    /**
     * Adds n days, which may be negative, to the start date. Each getRegularDate method repeats
     * the sum and returns one field, e.g. (2024, 2, 28, 2) gives Mar 1 2024, so year 2024, month
     * 3, day 1.
     */
    public int getRegularDateYear(int startyear,int startmonth,int startday,int n){
        Calendar date = Calendar.getInstance();
        date.set(startyear, startmonth-1, startday);
        date.add(Calendar.DAY_OF_MONTH,n);  //開始日に+nした日付
        return date.get(Calendar.YEAR);
    }
    public int getRegularDateMonth(int startyear,int startmonth,int startday,int n){
        Calendar date = Calendar.getInstance();
        date.set(startyear, startmonth-1, startday);
        date.add(Calendar.DAY_OF_MONTH,n);  //開始日に+nした日付
        return date.get(Calendar.MONTH)+1;
    }
    public int getRegularDateDay(int startyear,int startmonth,int startday,int n){
        Calendar date = Calendar.getInstance();
        date.set(startyear,startmonth-1, startday);
        date.add(Calendar.DAY_OF_MONTH,n);  //開始日に+nした日付
        return date.get(Calendar.DAY_OF_MONTH);
    }
    /**
     * Moves today by monthoffset months on the live clock. In a shorter month the day is clamped,
     * e.g. Jan 31 with offset 1 becomes Feb 28 or 29, and getCurrentDayWithOffset returns that
     * clamped day.
     */
    public int getCurrentYearWithOffset(int monthoffset){
        Calendar currentDate = Calendar.getInstance();
        currentDate.add(Calendar.MONTH,monthoffset);
        return currentDate.get(Calendar.YEAR);
    }
    public int getCurrentMonthWithOffset(int monthoffset){
        Calendar currentDate = Calendar.getInstance();
        currentDate.add(Calendar.MONTH,monthoffset);
        return currentDate.get(Calendar.MONTH)+1;
    }
    public int getCurrentDayWithOffset(int monthoffset){
        Calendar currentDate = Calendar.getInstance();
        currentDate.add(Calendar.MONTH,monthoffset);
        return currentDate.get(Calendar.DAY_OF_MONTH);
    }
    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
     */
    public int getWeekDayOfFirstDayWithOffset(int monthoffset){
        Calendar currentDate = Calendar.getInstance();
        Calendar firstDate = Calendar.getInstance();
        // The month plus offset goes into the lenient set, so values past 11 or below 0 roll into
        // another year; e.g. in December (11), offset 1 sets month 12, which is January of the
        // next year.
        firstDate.set(currentDate.get(Calendar.YEAR),firstDate.get(Calendar.MONTH)+monthoffset,1);
        return firstDate.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Moving the months before setting day 1 is safe even when the day gets clamped: on Jan 31
     * 2024 with offset 0, adding a month gives Feb 29, day 1 gives Feb 1, and one day back gives
     * Jan 31, so the result is 31.
     */
    public int getLastDayOfMonthWithOffset(int monthoffset){
        Calendar currentDate = Calendar.getInstance();
        //翌月の1日の前日を求める
        currentDate.add(Calendar.MONTH,monthoffset+1);
        currentDate.set(Calendar.DATE,1);
        currentDate.add(Calendar.DATE,-1);
        return currentDate.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Covers only holidays fixed by date, by nth weekday or by the equinox tables, not bridge or
     * substitute days. DAY_OF_WEEK 2 is Monday, and DAY_OF_WEEK_IN_MONTH counts which occurrence
     * of that weekday a date is, so days 1 to 7 are occurrence 1, and occurrence 2 with Monday
     * means the second Monday.
     */
    private boolean isPurePublicHoliday(int year,int month,int day){
        Calendar date = Calendar.getInstance();
        date.set(year, month-1, day);
        int dayOfWeekOrd = date.get(Calendar.DAY_OF_WEEK_IN_MONTH); // 曜日の出現順序
        int dayOfWeek    = date.get(Calendar.DAY_OF_WEEK);          // 曜日

        // Branches that test only the month (3, 7, 8 and 9) take every day of that month, so those
        // dates never reach the later tests.
        if(month == 1 && day == 1){
            //元日
            return true;
        }else if( month == 1 && dayOfWeekOrd == 2 && dayOfWeek == 2 ){
            //成人の日
            return true;
        }else if( month == 2 && day == 11 ){
            //建国記念の日
            return true;
        }else if( month == 2 && day == 23 ){
            //天皇誕生日
            return true;
        }else if( month == 3){
            //春分の日診断
            int yearcycle = year % 4;
            // year % 4 picks the March table. Cycles 0 and 1 always use the 20th. In cycles 2 and
            // 3 the two thresholds are consecutive years of the same cycle (2022 and 2026, 2055
            // and 2059), so each year lands on exactly one day.
            if( yearcycle == 0 ){
                //2048 : 0
                //2044 : 0
                //2040 : 0
                //2036 : 0
                //2032 : 0
                //2028 : 0
                //2024 : 0
                //2020 : 0
                //2016 : 0
                //2012 : 0
                //2008 : 0
                //2004 : 0
                //2000 : 0
                if( day == 20 ){
                    return true;
                }
            }else if( yearcycle == 1 ){
                //2001 : 1
                //2005 : 1
                //2009 : 1
                //2013 : 1
                //2017 : 1
                //2021 : 1
                //2025 : 1
                //2029 : 1
                //2033 : 1
                //2037 : 1
                //1941 : 1
                //1937 : 1
                //1933 : 1
                //1929 : 1
                //1925 : 1
                //1921 : 1

                if( day == 20 ){
                    return true;
                }
            }else if( yearcycle == 2 ){
                //2002 : 2
                //2006 : 2
                //2010 : 2
                //2014 : 2
                //2018 : 2
                //2022 : 2
                //2026 : 2
                //2030 : 2
                //2034 : 2
                //2038 : 2
                //1942 : 2
                //1938 : 2
                //1934 : 2
                //1930 : 2
                //1926 : 2
                //1922 : 2
                //1918 : 2

                if( year     <= 2022 && day == 21 ){
                    return true;
                }else if( year    >= 2026 && day == 20 ){
                    return true;
                }
            }else{
                //2003 : 3
                //2007 : 3
                //2011 : 3
                //2015 : 3
                //2019 : 3
                //2023 : 3
                //2027 : 3
                //2031 : 3
                //2035 : 3
                //2039 : 3
                //1943 : 3
                //1939 : 3
                //1935 : 3
                //1931 : 3
                //1927 : 3
                //1923 : 3
                //1919 : 3
                if( year     <= 2055 && day == 21){
                    return true;
                }else if( year    >= 2059 && day == 20){
                    return true;
                }
            }

        }else if( month == 4 && day == 29 ){
            //昭和の日
            return true;

        }else if( month == 5 && day == 3 ){
            //憲法記念日
            return true;
        }else if( month == 5 && day == 4 ){
            //みどりの日
            return true;
        }else if( month == 5 && day == 5 ){
            //こどもの日
            return true;
        }else if( year == 2020 && month == 5 && day == 6){
            //振替休日(2020年特別処理)
            return true;
        }else if( month == 7 ){
            // 2020 uses fixed days 23 and 24. Other years use the third Monday, e.g. July 2024
            // starts on a Monday, so the 15th.
            if( year == 2020 ){
                //海の日
                if( day == 23 ){
                    return true;
                }else if( day == 24 ){ //スポーツの日
                    return true;
                }
            }else{
                if( dayOfWeekOrd == 3 && dayOfWeek == 2){
                    //海の日
                    return true;
                }
            }

        }else if( month == 8 ){
            //山の日
            if( year == 2020){
                // 2020 uses the 10th instead of the 11th.
                if( day == 10 ){
                    return true;
                }
            }else{
                if( day == 11 ){
                    return true;
                }
            }

        }else if( month == 9 ){
            // The third-Monday test comes first. Every other September day, including a third
            // Monday that is not a holiday, falls through to the equinox tables.
            if( dayOfWeekOrd == 3 && dayOfWeek == 2 ){
                //敬老の日
                return true;

            }else{
                //秋分の日診断
                int yearcycle = year % 4;
                // As in March, each pair of thresholds (2008 and 2012, 2041 and 2045, 2074 and
                // 2078) is consecutive years of one cycle, and cycle 3 always uses the 23rd.
                if( yearcycle == 0){
                    //2048 : 0
                    //2044 : 0
                    //2040 : 0
                    //2036 : 0
                    //2032 : 0
                    //2028 : 0
                    //2024 : 0
                    //2020 : 0
                    //2016 : 0
                    //2012 : 0
                    //2008 : 0
                    //2004 : 0
                    //2000 : 0

                    if( year <= 2008 && day == 23){
                        return true;
                    }else if( year >= 2012 && day == 22){
                        return true;
                    }
                }else if( yearcycle == 1 ){
                    //2001 : 1
                    //2005 : 1
                    //2009 : 1
                    //2013 : 1
                    //2017 : 1
                    //2021 : 1
                    //2025 : 1
                    //2029 : 1
                    //2033 : 1
                    //2037 : 1
                    //1941 : 1
                    //1937 : 1
                    //1933 : 1
                    //1929 : 1
                    //1925 : 1
                    //1921 : 1
                    if( year     <= 2041 && day == 23 ){
                        return true;
                    }else if( year    >= 2045 && day == 22 ){
                        return true;
                    }
                }else if( yearcycle == 2 ){
                    //2002 : 2
                    //2006 : 2
                    //2010 : 2
                    //2014 : 2
                    //2018 : 2
                    //2022 : 2
                    //2026 : 2
                    //2030 : 2
                    //2034 : 2
                    //2038 : 2
                    //1942 : 2
                    //1938 : 2
                    //1934 : 2
                    //1930 : 2
                    //1926 : 2
                    //1922 : 2
                    //1918 : 2

                    if( year     <= 2074 && day == 23){
                        return true;
                    }else if( year    >= 2078 && day == 22){
                        return true;
                    }
                }else{
                    //2003 : 3
                    //2007 : 3
                    //2011 : 3
                    //2015 : 3
                    //2019 : 3
                    //2023 : 3
                    //2027 : 3
                    //2031 : 3
                    //2035 : 3
                    //2039 : 3
                    //1943 : 3
                    //1939 : 3
                    //1935 : 3
                    //1931 : 3
                    //1927 : 3
                    //1923 : 3
                    //1919 : 3

                    if( day == 23 ){
                        return true;
                    }
                }
            }
        }else if( year != 2020 && year != 2021 && month == 10 && dayOfWeekOrd == 2 && dayOfWeek == 2 ){
            //体育の日
            return true;
        }else if( month == 11 && day == 3 ){
            //文化の日
            return true;
        }else if( month == 11 && day == 23 ){
            //勤労感謝の日
            return true;
        }
        // The fixed-date tests compare the raw day, and a rolled-over day 0 or last+1 lands on
        // occurrence 1 or 5 of its weekday, so such days never match. isPublicHoliday therefore
        // treats the neighbour of a month's first or last day as no holiday.
        return false;
    }

    /**
     * Adds two derived kinds of day: a day whose neighbours in the same month are both holidays,
     * and a Monday after a holiday. E.g. Sept 22 2015 lies between the third Monday (21) and the
     * 23rd and returns true, and Feb 12 2018 is the Monday after a Sunday Feb 11.
     */
    public boolean isPublicHoliday(int year,int month,int day){
        Calendar date = Calendar.getInstance();
        date.set(year, month-1, day);
        int dayOfWeek    = date.get(Calendar.DAY_OF_WEEK);          // 曜日
        int dayOfWeekOrd = date.get(Calendar.DAY_OF_WEEK_IN_MONTH); // 曜日の出現順序

        // 祝日そのもの
        if( isPurePublicHoliday( year, month, day) ){
            return true;
        }
        // 国民の休日処理
        else if( isPurePublicHoliday( year, month, day-1) && isPurePublicHoliday( year, month, day+1) ){
            return true;

            // 振替休日
        }else if( dayOfWeek == Calendar.MONDAY  && isPurePublicHoliday( year, month, day-1) ){
            return true;
        }
        // 振替休日のもう少し複雑なルール処理
        else if( month == 5 && day == 6 ){
            if(     dayOfWeek == Calendar.TUESDAY   && ( year == 2014 || year == 2025 || year == 2031 ||
                    year == 2036 || year == 2042 ) ){
                return true;
            }else if( dayOfWeek == Calendar.WEDNESDAY && ( year == 2015 || year == 2026 || year == 2037 ||
                    year == 2043 || year == 2048 ) ){
                return true;
            }
        }
        return false;
    }
    /**
     * @fn public int getWeekDayOfFirstDay(int year,int month)
     * @brief 指定年月の１日の曜日を取得
     * @param year 対象の年
     * @param month 対象の月
     * @return 曜日(1:日曜,2:月曜,...)
     */
    public int getWeekDayOfFirstDay(int year,int month){
        Calendar firstDate = Calendar.getInstance();
        firstDate.set(year,month-1,1);
        return firstDate.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * @fn public int getLastDayOfMonth(int year,int month)
     * @brief 指定年月の末日を取得
     * @param year 対象の年
     * @param month 対象の月
     * @return 末日
     */
    public int getLastDayOfMonth(int year,int month){
        Calendar currentDate = Calendar.getInstance();
        //翌月の1日の前日を求める
        currentDate.set(year,month-1+1,1);
        currentDate.add(Calendar.DATE,-1);
        return currentDate.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * @fn public int getWeekDayOrdinal(int year,int month,int day)
     * @brief 指定年月日の曜日の順序
     * @param year 対象の年
     * @param month 対象の月
     * @param day 対象の日
     * @return 指定年月日における順序
     */
    public int getWeekDayOrdinal(int year,int month,int day){
        Calendar date = Calendar.getInstance();
        date.set(year, month-1, day);

        return date.get(Calendar.DAY_OF_WEEK_IN_MONTH);
    }
    /**
     * @fn public int getWeekOfMonth(int year,int month,int day)
     * @brief 指定年月日の月内の週番号
     * @param year 対象の年
     * @param month 対象の月
     * @param day 対象の日
     * @return 指定年月日における月内の週番号
     */
    public int getWeekOfMonth(int year,int month,int day){
        Calendar date = Calendar.getInstance();
        date.set(year, month-1, day);

        // The week number depends on the default locale's first day of the week and its minimal
        // days in the first week.
        return date.get(Calendar.WEEK_OF_MONTH);
    }

    /**
     * @fn public int getSelectedPageYear()
     * @brief 選択中のページの年を返す
     * @return 選択中のページの年
     */
    public int getSelectedPageYear(){
        // Cloning keeps rightNow unchanged. The offset is MainActivity.activity.selectedPage
        // months from the snapshot, with the day clamped in shorter months.
        Calendar date = (Calendar)rightNow.clone();
        date.add(Calendar.MONTH,MainActivity.activity.selectedPage);
        return date.get(Calendar.YEAR);
    }
    /**
     * @fn public int getSelectedPageMonth()
     * @brief 選択中のページの月を返す
     * @return 選択中のページの月
     */
     public int getSelectedPageMonth()
     {
         Calendar date = (Calendar)rightNow.clone();
         date.add(Calendar.MONTH,MainActivity.activity.selectedPage);
         return date.get(Calendar.MONTH)+1;
     }
    /**
     * @fn public int getSelectedPageDay()
     * @brief 選択中のページの日を返す
     * @return 選択中のページの日
     */
    public int getSelectedPageDay()
    {
        Calendar date = (Calendar)rightNow.clone();
        date.add(Calendar.MONTH,MainActivity.activity.selectedPage);
        return date.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * These read the snapshot, not the live clock, so after midnight they still give the old date
     * until updateCurrentDate runs.
     */
    public int getNowYear()
    {
        return rightNow.get(Calendar.YEAR);
    }
    public int getNowMonth()
    {
        return rightNow.get(Calendar.MONTH)+1;
    }
    public int getNowDay()
    {
        return rightNow.get(Calendar.DAY_OF_MONTH);
    }
    public int getNowWeekDay()
    {
        return rightNow.get(Calendar.DAY_OF_WEEK);
    }
}
