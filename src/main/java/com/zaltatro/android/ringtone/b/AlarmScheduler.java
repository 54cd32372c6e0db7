/*
 * Stores the alarm's settings in preferences and turns them into one pending system alarm. Setters
 * that change the schedule (enable flag, hour, repeat days) call scheduleNextAlarm. It cancels the
 * current alarm, computes the next trigger with computeNextTrigger, registers it with AlarmManager
 * and saves the trigger time; cancelAlarm stores 0 there instead. The AlarmManager and the
 * PendingIntent aimed at AlarmScreenReceiver are cached in static fields created on the first
 * cancelAlarm call, which is why scheduling cancels first.
 */
package com.zaltatro.android.ringtone.b;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zaltatro.android.ringtone.AlarmPrefKeys;
import com.zaltatro.android.ringtone.ringcommon.logging.LogUtils;
import com.zaltatro.android.ringtone.util.PreferenceUtils;
import com.zaltatro.android.ringtone.wReceiver.AlarmScreenReceiver;

import java.util.Calendar;

/**
 * 闹钟管理
 */
public class AlarmScheduler {

    /**
     * Created lazily by cancelAlarm. scheduleNextAlarm reads it only after calling cancelAlarm, so
     * it is not used while null there.
     */
    private static AlarmManager alarmManager;
    /**
     * The same PendingIntent object is used for scheduling and cancelling, so a cancel targets the
     * broadcast that was registered. It is built with request code 0 and a fixed action.
     */
    private static PendingIntent alarmIntent;

    // 设置闹钟开关
    public static void setAlarmEnabled(Context context, boolean isEnabled) {
        // The flag is written before scheduling or cancelling, so isAlarmEnabled already reflects
        // the new state when either runs.
        PreferenceUtils.putBoolean(context, AlarmPrefKeys.ALARM_ENABLED, isEnabled);
        if (isEnabled) {
            scheduleNextAlarm(context);
        } else {
            cancelAlarm(context);
        }
    }

    // 闹钟开关
    public static boolean isAlarmEnabled(Context context) {
        return PreferenceUtils.getBoolean(context, AlarmPrefKeys.ALARM_ENABLED);
    }

    // 设置小时
    public static void setHour(Context context, int hour) {
        PreferenceUtils.putInt(context, AlarmPrefKeys.HOUR, hour);
        scheduleNextAlarm(context);
    }

    // 获取小时
    public static int getHour(Context context) {
        // Together with the minute default of 30 below, this gives an alarm time of 07:30 when
        // nothing is stored.
        return PreferenceUtils.getInt(context, AlarmPrefKeys.HOUR, 7);
    }

    //设置稍后闹钟小时
    public static void setSnoozeHour(Context context, int hour) {
        PreferenceUtils.putInt(context, AlarmPrefKeys.SNOOZE_HOUR, hour);
    }

    //获取稍后闹钟小时
    public static int getSnoozeHour(Context context) {
        return PreferenceUtils.getInt(context, AlarmPrefKeys.SNOOZE_HOUR);
    }

    // 设置分钟
    public static void setMinute(Context context, int minute) {
        // Unlike setHour, this only stores the minute; the value takes effect the next time
        // scheduleNextAlarm runs.
        PreferenceUtils.putInt(context, AlarmPrefKeys.MINUTE, minute);
    }

    //获取稍后闹钟分钟
    public static int getSnoozeMinute(Context context) {
        return PreferenceUtils.getInt(context, AlarmPrefKeys.SNOOZE_MINUTE);
    }

   // 设置稍后闹钟分钟
    public static void setSnoozeMinute(Context context, int minute) {
        PreferenceUtils.putInt(context, AlarmPrefKeys.SNOOZE_MINUTE, minute);
    }

   //分钟
    public static int getMinute(Context context) {
        return PreferenceUtils.getInt(context, AlarmPrefKeys.MINUTE, 30);
    }

    /**
     *设置定时
     * @param context
     * @param repeatDays 以逗号分隔的星期值; 若为(0), 则代表不重复
     */
    public static void setRepeatDays(Context context, String repeatDays) {
        PreferenceUtils.putString(context, AlarmPrefKeys.REPEAT_DAYS, repeatDays);
        scheduleNextAlarm(context);
    }

    // 获取定时
    public static String getRepeatDays(Context context) {
        // "0" means one-shot, so an alarm with no stored days fires once.
        return PreferenceUtils.getString(context, AlarmPrefKeys.REPEAT_DAYS, "0");
    }

    // 设置铃声路径(若为默认铃声则存放铃声名)
    public static void setRingtonePath(Context context, String ringtonePath) {
        PreferenceUtils.putString(context, AlarmPrefKeys.RINGTONE_PATH, ringtonePath);
    }

    // 获取铃声路径(若为默认铃声则获取的为默认铃声名)
    public static String getRingtonePath(Context context) {
        return PreferenceUtils.getString(context, AlarmPrefKeys.RINGTONE_PATH, "");
    }

    /**
     * 模式
     * @param context
     * @param ringMode 0有声 1静音
     */
    public static void setRingMode(Context context, String ringMode) {
        PreferenceUtils.putString(context, AlarmPrefKeys.RING_MODE, ringMode);
    }

    // 获取模式
    public static String getRingMode(Context context) {
        return PreferenceUtils.getString(context, AlarmPrefKeys.RING_MODE, "0");
    }

    // 震动模式
    public static void setVibrateMode(Context context, String vibrateMode) {
        PreferenceUtils.putString(context, AlarmPrefKeys.VIBRATE_MODE, vibrateMode);
    }

    // 获取震动模式
    public static String getVibrateMode(Context context) {
        return PreferenceUtils.getString(context, AlarmPrefKeys.VIBRATE_MODE, "0");
    }

   //重复
    public static void setSnoozeCount(Context context, int snoozeCount) {
        PreferenceUtils.putInt(context, AlarmPrefKeys.SNOOZE_COUNT, snoozeCount);
    }

    //标签
    public static void setLabel(Context context, String label) {
        PreferenceUtils.putString(context, AlarmPrefKeys.LABEL, label);
    }

   //获取标签
    public static String getLabel(Context context) {
        return PreferenceUtils.getString(context, AlarmPrefKeys.LABEL);
    }

    //开始预定闹钟
    public static void scheduleNextAlarm(Context context) {
        cancelAlarm(context);

        long nextTrigger = computeNextTrigger(context);

        // On API 21 and later, setAlarmClock registers an alarm clock and also uses alarmIntent as
        // the intent for showing it. API 19 and 20 use setExact, and older versions use set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 对于 5.0 机型，使用此方法设置闹钟
            AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(nextTrigger, alarmIntent);
            alarmManager.setAlarmClock(info, alarmIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 对于 4.4 机型，使用此方法设置闹钟
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextTrigger, alarmIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextTrigger, alarmIntent);
        }

        // The stored trigger time is in epoch milliseconds. cancelAlarm writes 0, so a nonzero
        // value means the last action was scheduling, not cancelling.
        PreferenceUtils.putLong(context, AlarmPrefKeys.NEXT_ALARM_TIME, nextTrigger);
    }

    private static long computeNextTrigger(Context context) {
        int hour = 0;
        int minute = 0;
        // When vibrate mode is "1", the stored snooze minute is advanced and written back, so
        // every call moves the time 5 minutes further. Example: snooze minute 57 gives 62, so
        // minute 2 and one extra hour, and the snooze hour is saved as the snooze hour plus 1.
        if ("1".equals(getVibrateMode(context))) {
            // 稍后闹钟: 顺延5分钟, 满60分钟进位到小时
            int totalMinute = getSnoozeMinute(context) + 5;
            minute = totalMinute % 60;
            int extraHour = totalMinute / 60;
            if (extraHour > 0) {
                setSnoozeHour(context, getSnoozeHour(context) + extraHour);
            } else {
                minute = totalMinute;
            }

            hour = getSnoozeHour(context);
            // Only the returned hour wraps; the stored snooze hour keeps growing. A stored 24
            // gives hour 0 here and stays 24, and 25 gives 1.
            if (hour > 23) {
                hour = hour % 24;
            }

            setSnoozeMinute(context, minute);
        } else {
            minute = getMinute(context);
            hour = getHour(context);
        }

        LogUtils.log("mytest", "hour-->" + hour);
        LogUtils.log("mytest", "minute-->" + minute);

        /**
         * 闹钟实际触发的时间(因为有可能还没到时间,做的是提前操作)
         */
        long nextTrigger;
        Calendar nowCalendar = Calendar.getInstance();
        String repeatDaysStr = getRepeatDays(context);
        //不重复: 0, 每天: 1,2,3,4,5,6,7
        String[] repeatDaysArray = repeatDaysStr.split(",");

        //现在的年月日和星期
        int nowYear = nowCalendar.get(Calendar.YEAR);
        int nowMonth = nowCalendar.get(Calendar.MONTH);
        int nowDay = nowCalendar.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); the repeat-day strings are compared
        // against this numbering.
        int nowDayOfWeek = nowCalendar.get(Calendar.DAY_OF_WEEK);

            /*
            算法的宗旨是使用天数差, 给现在的日期加上天数差, 从而得到今天及以后的
            最近的, 离现在最近的有效闹钟时间点(即"响铃日期"), 在结合时分就是一个完整的
            离"现在"最近的时间点.
             */

        int dayOffset = -1;//相距天数
        long targetTimeThisWeek;
        int targetPositionThisWeek = -1;

        /**
         * 1. 第一步, 先尝试寻找一周内最近的闹钟
         */

        //若为"不重复", 则设为今天的该时刻, 已过则顺延到明天
            /*
            对该周内的每个闹钟时间做扫描, 记录其响铃日期.
             */

        for (int i = 0; i < repeatDaysArray.length; i++) {
            // A "0" anywhere in the list makes the alarm one-shot and returns at once. Example:
            // alarm 07:30 and now 08:00 gives tomorrow 07:30. A time equal to now counts as
            // passed. Tomorrow is one calendar day on, so a daylight-saving change keeps 07:30.
            if (repeatDaysArray[i].equals("0")) {
                nowCalendar.set(nowYear, nowMonth, nowDay, hour, minute, 0);
                nextTrigger = nowCalendar.getTimeInMillis();
                if (nextTrigger <= System.currentTimeMillis()) {
                    nowCalendar.add(Calendar.DAY_OF_MONTH, 1);
                    nextTrigger = nowCalendar.getTimeInMillis();
                }
                return nextTrigger;
            } else if (repeatDaysArray[i].equals(String.valueOf(nowDayOfWeek))) {
                //如果设定的时间等于今天
                targetPositionThisWeek = i;
                // Stopping at the first entry equal to today leaves the later entries unchecked.
                break;
            }
        }

        // Today's date at the alarm time is the base for every remaining case; the day offset
        // computed below is added to it.
        nowCalendar.set(nowYear, nowMonth, nowDay, hour, minute, 0);
        targetTimeThisWeek = nowCalendar.getTimeInMillis();


        /**
         * 2. 该周内响铃日期未找到, 这就代表找能挑到的只有来周的那个最近的闹钟时间
         */
        if (targetPositionThisWeek == -1) {
            //找下一个闹钟的天数(用于跳转), 若为-1则代表没有下一个了(需要来周第一个)
            int nextAlarmPosition = -1;
            for (int j = 0; j < repeatDaysArray.length; j++) {
                // Picks the first entry greater than today, which is the nearest later day when
                // the list is in ascending order. A non-numeric entry makes Integer.valueOf throw
                // NumberFormatException.
                if (Integer.valueOf(repeatDaysArray[j]) > nowDayOfWeek) {
                    nextAlarmPosition = j;
                    break;
                }
            }

            // Example: with days "2,3" on Friday (6), no entry is greater, so the offset is
            // daysUntil(6, 2) = 3, giving Monday.
            if (nextAlarmPosition == -1) {
                //来周的第一个
                dayOffset = daysUntil(nowDayOfWeek, Integer.parseInt(repeatDaysArray[0]));
            } else {
                // Here toDay equals fallbackDay and is greater than today, so the result is toDay
                // minus today. With days "2,5" on Tuesday (3) this gives 2, so Thursday.
                dayOffset = daysUntilWithFallback(nowDayOfWeek, Integer.parseInt(repeatDaysArray[nextAlarmPosition]), Integer.parseInt(repeatDaysArray[nextAlarmPosition]));
            }

        } else {
            /*
             * 3. 该周存在有效的"响铃日期"
             */
            if (targetTimeThisWeek <= System.currentTimeMillis()) {
                // Today's time has passed, so the next listed day is used, wrapping to the first
                // entry after the last. With days "2,4" on Monday (2) at 08:00 and a 07:30 alarm,
                // daysUntil(2, 4) = 2 gives Wednesday 07:30. With only "2" listed, the wrap lands
                // on today and daysUntil returns 7.
                int targetDay = -1;
                if (targetPositionThisWeek == repeatDaysArray.length - 1) {
                    targetDay = Integer.parseInt(repeatDaysArray[0]);
                } else {
                    targetDay = Integer.parseInt(repeatDaysArray[targetPositionThisWeek + 1]);
                }
                dayOffset = daysUntil(nowDayOfWeek, targetDay);
            } else {
                //尚未到达响铃时间
                dayOffset = 0;
            }
        }
        // Whole calendar days on from targetTimeThisWeek, so a daylight-saving change in between
        // keeps the alarm's clock time.
        nowCalendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        nextTrigger = nowCalendar.getTimeInMillis();
        return nextTrigger;
    }

    /**
     * fromDay距离toDay离多少天
     */
    private static int daysUntil(int fromDay, int toDay) {
        // Day numbers run 1 to 7 with Saturday as 7, so going past Saturday takes 7 - fromDay days
        // plus toDay: Friday (6) to Monday (2) gives 1 + 2 = 3. Equal days give 7, a full week on.
        if (fromDay > toDay) {
            return (Calendar.SATURDAY - fromDay) + toDay;
        } else if (fromDay < toDay) {
            return (toDay - fromDay);
        } else {
            return 7;
        }
    }

    /**
     * fallbackDay is tested only when toDay > fromDay. The call above passes toDay as fallbackDay,
     * so the first inner branch is the one taken there.
     */
    private static int daysUntilWithFallback(int fromDay, int toDay, int fallbackDay) {
        if (fromDay > toDay) {
            return (Calendar.SATURDAY - fromDay) + toDay;
        } else if (fromDay < toDay) {
            if (fallbackDay > fromDay) {
                return (toDay - fromDay);
            } else {
                return (toDay - fromDay) + fallbackDay;
            }
        } else {
            return 7;
        }
    }

    public static void cancelAlarm(Context context) {
        // Because of this lazy creation, the first call from any method builds the cached objects
        // from its Context, and later calls in the same process reuse them.
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        if (alarmIntent == null) {
            Intent intent = new Intent(context, AlarmScreenReceiver.class);
            intent.setAction("com.zaltatro.android.coolwallpaper.alarmclock");
            alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        }
        alarmManager.cancel(alarmIntent);
        // 0 marks that no alarm is pending.
        PreferenceUtils.putLong(context, AlarmPrefKeys.NEXT_ALARM_TIME, 0L);
    }

}
