/*
 * Stand-in for the app's servers: health records (blood pressure, blood sugar, heart/ECG/HRV, sleep,
 * sport, breathing training, medication) and their weekly/monthly reports, all answered from what
 * the app uploaded. Success flags: "resultcode":"1"; heart and breathing "ret":"0"/0; the
 * day's sugar list decides on "resultmsg":"success"/"fail".
 */
package stubs.server;

import static stubs.server.StandInServer.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Health {

    static final String[] BLOOD = {"prid", "userId", "hightPress", "lowPress", "recordTs", "level", "suggest", "remark"};
    static final String[] BLOOD_ADVICE = {"血压偏低，注意营养，起身时动作放慢。", "血压理想，请继续保持良好的生活习惯。",
            "血压正常，注意清淡饮食、适量运动。", "血压正常偏高，少盐限酒，定期复测。", "轻度高血压，建议咨询医生并坚持监测。",
            "中度高血压，请尽快就医，遵医嘱服药。", "重度高血压，请立即就医。"};
    static final double[] SUGAR_BANDS = {4, 5, 6, 8, 10, 11};
    static final String[] SUGAR_ADVICE = {"血糖偏低，请及时补充糖分。", "血糖处于理想范围，请继续保持。", "血糖正常，注意均衡饮食。",
            "血糖略高，少吃甜食，适量运动。", "血糖偏高，建议咨询医生。", "血糖较高，请遵医嘱控制血糖。", "血糖过高，请尽快就医。"};
    static final String[] SUGAR_LISTS = {"breakfastBeforeList", "breakfastAfterList", "lunchBeforeList",
            "lunchAfterList", "dinnerBeforeList", "dinnerAfterList"};
    static final String[] SUGAR_AVERAGES = {"breakfast_b", "breakfast_a", "lunch_b", "lunch_a", "dinner_b", "dinner_a"};
    static final String[] ECG = {"arrhythmia", "polycardia", "cardiac_arrhythmia", "arrest", "drain_bo", "atrial_premature_beat"};
    static final String[] HRV = {"psychological_press", "physical_press", "composite_press", "compressive_ability",
            "heart_age", "heartrate"};
    static final String[] SLEEP = {"userId", "sleepBeginTime", "sleepEndTime", "ts", "deepTime", "lightTime", "totalTime"};
    static final String[] SPORT = {"userId", "ts", "sumSteps", "sumCalorie", "sumDistance", "sumTimes", "runSteps",
            "runCalories", "runDistance", "runTimes"};
    static final String[] DRUG = {"mrid", "userId", "medName", "startTime", "stopTime", "eatTime", "medDosage",
            "medEffect", "isRemind", "recordTs", "remark", "uniqueFlag"};
    static final int SLEEP_HOURS = 7;

    static void register() {
        // ---- blood pressure ----
        routes.put("/detect/bloodpress_add", r -> {
            int level = bloodLevel(number(r.get("hightPress")), number(r.get("lowPress")));
            insert("blood", "prid", "userId", r.get("userId"), "hightPress", integer(r.get("hightPress")),
                    "lowPress", integer(r.get("lowPress")), "recordTs", timestamp(r.get("recordTs")),
                    "level", String.valueOf(level), "suggest", BLOOD_ADVICE[level], "remark", r.get("remark"));
            return map("resultcode", "1", "resultmsg", "success",
                    "resultMap", map("level", String.valueOf(level), "suggest", BLOOD_ADVICE[level]));
        });
        routes.put("/detect/bloodpress_query", r -> {
            List<Map<String, Object>> day = onDay("blood", r.get("userId"), "recordTs", r.get("recordTs"));
            if (r.get("mode").equals("latest")) {
                Map<String, Object> latest = day.isEmpty() ? null : day.get(day.size() - 1);
                return map("resultcode", latest == null ? "0" : "1", "resultmsg", latest == null ? "fail" : "success",
                        "bloodPressMap", map("bloodPress", latest == null ? map() : pick(latest, BLOOD),
                                "bloodpresstip", tip("bloodpresstip", "all")));
            }
            return map("resultcode", "1", "resultmsg", "success", "bloodPresslist", picks(day, BLOOD));
        });
        routes.put("/archives/bloodpress_query", r -> {
            List<String> dates = days(r.get("beginDate"), r.get("endDate"));
            List<Object> high = new ArrayList<>(), low = new ArrayList<>();
            List<Double> highs = new ArrayList<>(), lows = new ArrayList<>();
            int[] levels = new int[7];
            for (String date : dates) {
                List<Map<String, Object>> day = onDay("blood", r.get("userId"), "recordTs", date);
                high.add((float) average(day, "hightPress"));
                low.add((float) average(day, "lowPress"));
                for (Map<String, Object> reading : day) {
                    highs.add(number(reading.get("hightPress")));
                    lows.add(number(reading.get("lowPress")));
                    levels[Integer.parseInt((String) reading.get("level"))]++;
                }
            }
            // level1 low, level2 normal range (ideal to high-normal), level3 ideal, level4 normal,
            // level5 high-normal, level6 hypertension of any grade.
            Map<String, Object> analysis = map("hight_press_a", round(mean(highs)), "hight_press_m", round(max(highs)),
                    "hight_press_n", round(min(highs)), "low_press_a", round(mean(lows)), "low_press_m", round(max(lows)),
                    "low_press_n", round(min(lows)), "level1", count(levels[0]),
                    "level2", count(levels[1] + levels[2] + levels[3]), "level3", count(levels[1]),
                    "level4", count(levels[2]), "level5", count(levels[3]),
                    "level6", count(levels[4] + levels[5] + levels[6]), "totaltimes", count(highs.size()));
            return map("resultcode", "1", "resultmsg", "success", "archiveBloodPress",
                    map("dateList", dates, "hightList", high, "lowList", low, "analysResult", analysis));
        });
        routes.put("/detect/tip", r -> tip(r.get("category"), r.get("signed")));

        // ---- blood sugar ----
        routes.put("/detect/bloodglucose_add", r -> {
            String recordTs = timestamp(r.get("recordTs"));
            String slot = r.get("dayInter").isEmpty() ? "0" : r.get("dayInter");
            for (Map<String, Object> reading : onDay("sugar", r.get("userId"), "recordTs", recordTs)) {
                if (slot.equals(reading.get("dayInter"))) {
                    return map("resultcode", "0", "resultmsg", "该时段已记录");
                }
            }
            int level = sugarLevel(number(r.get("glucoseVal")));
            insert("sugar", "grid", "userId", r.get("userId"), "glucoseVal", r.get("glucoseVal"), "dayInter", slot,
                    "recordTs", recordTs, "level", String.valueOf(level), "remark", r.get("remark"));
            return map("resultcode", "1", "resultmsg", "success",
                    "resultMap", map("level", String.valueOf(level), "suggest", SUGAR_ADVICE[level]));
        });
        routes.put("/detect/bloodglucose_query", r -> {
            List<Map<String, Object>> day = onDay("sugar", r.get("userId"), "recordTs", r.get("recordTs"));
            return map("resultcode", day.isEmpty() ? "0" : "1", "resultmsg", day.isEmpty() ? "fail" : "success",
                    "bloodGlucoseMap", map("bloodglucosetip", tip("bloodglucosetip", "bef"),
                            "bloodglucoselist", picks(day, "grid", "userId", "glucoseVal", "dayInter", "recordTs", "level", "remark")));
        });
        routes.put("/archives/bloodglucose_query", r -> {
            List<String> dates = days(r.get("beginDate"), r.get("endDate"));
            Map<String, Object> archive = map("dateList", dates);
            Map<String, Object> analysis = map();
            List<Double> all = new ArrayList<>();
            for (int slot = 1; slot <= 6; slot++) {
                List<Object> perDay = new ArrayList<>();
                List<Double> values = new ArrayList<>();
                for (String date : dates) {
                    List<Map<String, Object>> readings = new ArrayList<>();
                    for (Map<String, Object> reading : onDay("sugar", r.get("userId"), "recordTs", date)) {
                        if (String.valueOf(slot).equals(reading.get("dayInter"))) {
                            readings.add(reading);
                            values.add(number(reading.get("glucoseVal")));
                        }
                    }
                    perDay.add((float) average(readings, "glucoseVal"));
                }
                all.addAll(values);
                archive.put(SUGAR_LISTS[slot - 1], perDay);
                analysis.put(SUGAR_AVERAGES[slot - 1], (float) mean(values));
            }
            analysis.put("glucose_val_max", (float) max(all));
            analysis.put("glucose_val_min", (float) min(all));
            int[] levels = new int[7];
            for (double value : all) {
                levels[sugarLevel(value)]++;
            }
            for (int i = 0; i < 7; i++) {
                analysis.put("level" + (i + 1), levels[i]);
            }
            analysis.put("totaltimes", all.size());
            archive.put("analysResult", analysis);
            return map("resultcode", "1", "resultmsg", "success", "archiveBloodGlucose", archive);
        });

        // ---- heart: ECG and HRV measured on the phone, uploaded here ----
        routes.put("/heart/upload", r -> {
            String[] ecg = r.get("ecg").split(",");
            JsonObject hrvJson = JsonParser.parseString(r.get("hrv")).getAsJsonObject();
            String[] hrv = hrvJson.get("hrv").getAsString().split(",");
            String checktime = now();
            String uuid = newId();
            Map<String, Object> record = insert("heart", "hrvid", "userid", r.get("user_id"), "checktime", checktime,
                    "uuid", uuid, "viceN_feeling_balance", hrvJson.has("hrvfloat") ? hrvJson.get("hrvfloat").getAsString() : "0");
            boolean abnormal = false;
            for (int i = 0; i < ECG.length; i++) {
                record.put(ECG[i], integer(i < ecg.length ? ecg[i] : "0"));
                abnormal |= number(record.get(ECG[i])) > 0;
            }
            for (int i = 0; i < HRV.length; i++) {
                record.put(HRV[i], integer(i < hrv.length ? hrv[i] : "0"));
            }
            record.put("flag", abnormal ? "1" : "0");
            record.put("ecgid", newId());
            record.put("ecgFile", "/files/ecg_" + uuid + ".dat");
            byte[] file = r.files.get("file");
            stored((String) record.get("ecgFile"), "application/octet-stream", file == null ? new byte[0] : file);
            return map("ret", 0, "msg", "success", "uuid", uuid);
        });
        routes.put("/heart/upload_fail", r -> {
            String id = insert("heart_fail", "id", "userid", r.get("user_id"), "os_version", r.get("os_version"),
                    "checktime", now()).get("id").toString();
            byte[] file = r.files.get("file");
            stored("/files/ecg_fail_" + id + ".dat", "application/octet-stream", file == null ? new byte[0] : file);
            return map("ret", 0, "msg", "success");
        });
        routes.put("/heart/hrv", r -> map("ret", "0", "info", picks(heartRecords(r),
                "userid", "checktime", "hrvid", "heartrate", "composite_press", "physical_press", "psychological_press",
                "compressive_ability", "viceN_feeling_balance", "uuid", "heart_age")));
        routes.put("/heart/ecg", r -> map("ret", "0", "info", picks(heartRecords(r),
                "ecgid", "ecgFile", "userid", "checktime", "uuid", "arrhythmia", "polycardia", "arrest",
                "cardiac_arrhythmia", "atrial_premature_beat", "drain_bo")));
        routes.put("/heart/history", r -> {
            List<Object> info = new ArrayList<>();
            for (Map<String, Object> record : onDay("heart", r.get("user_id"), "checktime", r.get("checktime"))) {
                info.add(map("uuidd", record.get("uuid"), "heartrate", record.get("heartrate"),
                        "time", ((String) record.get("checktime")).substring(11), "flag", record.get("flag")));
            }
            return map("ret", "0", "info", info);
        });
        routes.put("/heart/abnormal", r -> {
            List<Object> info = new ArrayList<>();
            for (String date : days(r.get("checktimeStart"), r.get("checktimeEnd"))) {
                for (Map<String, Object> record : onDay("heart", r.get("user_id"), "checktime", date)) {
                    if ("1".equals(record.get("flag"))) {
                        info.add(map("uuidd", record.get("uuid"), "heartrate", record.get("heartrate"),
                                "time", record.get("checktime")));
                    }
                }
            }
            return map("ret", "0", "info", map("info", info));
        });
        routes.put("/archives/heart_query", r -> {
            List<String> dates = days(r.get("checktimeStart"), r.get("checktimeEnd"));
            List<Object> rates = new ArrayList<>();
            List<Double> all = new ArrayList<>();
            Map<String, Object> detail = map();
            int good = 0;
            int[] abnormal = new int[ECG.length];
            for (String date : dates) {
                List<Map<String, Object>> day = onDay("heart", r.get("user_id"), "checktime", date);
                rates.add(String.valueOf(Math.round(average(day, "heartrate"))));
                for (Map<String, Object> record : day) {
                    all.add(number(record.get("heartrate")));
                    good += "0".equals(record.get("flag")) ? 1 : 0;
                    for (int i = 0; i < ECG.length; i++) {
                        abnormal[i] += number(record.get(ECG[i])) > 0 ? 1 : 0;
                    }
                }
            }
            detail.put("good", count(good));
            detail.put("heartrate_a", round(mean(all)));
            detail.put("heartrate_h", round(max(all)));
            detail.put("heartrate_l", round(min(all)));
            detail.put("total", count(all.size()));
            for (int i = 0; i < ECG.length; i++) {
                detail.put(ECG[i], count(abnormal[i]));
            }
            String tip = all.isEmpty() ? "本期没有心电检测记录，请坚持定期检测。"
                    : "本期共检测" + all.size() + "次，其中" + good + "次心电正常，平均心率" + round(mean(all)) + "次/分。";
            return map("resultcode", "1", "resultmsg", "success",
                    "archiveHRVECG", map("dateList", dates, "heartRateList", rates, "healthTip", tip, "detailData", detail));
        });

        // ---- sleep ----
        routes.put("/detect/sleep_sync", r -> {
            for (JsonElement element : JsonParser.parseString(r.get("sleepStr")).getAsJsonArray()) {
                JsonObject night = element.getAsJsonObject();
                Map<String, Object> record = upsert("sleep", r.get("userId"), text(night, "ts"));
                for (String key : new String[]{"sleepBeginTime", "sleepEndTime"}) {
                    record.put(key, timestamp(text(night, key)));
                }
                for (String key : new String[]{"deepTime", "lightTime", "totalTime"}) {
                    record.put(key, night.has(key) ? night.get(key).getAsLong() : 0L);
                }
            }
            if (!r.get("detailStr").isEmpty()) {
                for (JsonElement element : JsonParser.parseString(r.get("detailStr")).getAsJsonArray()) {
                    JsonObject detail = element.getAsJsonObject();
                    insert("sleep_detail", null, "userId", r.get("userId"), "sleepsStatus", text(detail, "sleepsStatus"),
                            "sleepsBegin", text(detail, "sleepsBegin"), "sleepsEnd", text(detail, "sleepsEnd"));
                }
            }
            return map("resultcode", "1", "resultmsg", "success");
        });
        routes.put("/detect/sleep_query", r -> {
            Map<String, Object> night = first("sleep", "userId", r.get("userId"), "ts", day(r.get("recordTs")));
            boolean found = night != null && ((Long) night.get("totalTime")) > 0;
            return map("resultcode", found ? "1" : "0", "resultmsg", found ? "success" : "fail",
                    "sleepRecord", found ? typed(pick(night, SLEEP)) : map());
        });
        routes.put("/archives/sleep_query", r -> {
            List<String> dates = days(r.get("beginDate"), r.get("endDate"));
            List<Object> keep = new ArrayList<>(), deep = new ArrayList<>(), light = new ArrayList<>();
            int standard = 0, nights = 0;
            for (String date : dates) {
                Map<String, Object> night = first("sleep", "userId", r.get("userId"), "ts", date);
                long total = night == null ? 0 : (Long) night.get("totalTime");
                keep.add(hours(total));
                deep.add(hours(night == null ? 0 : (Long) night.get("deepTime")));
                light.add(hours(night == null ? 0 : (Long) night.get("lightTime")));
                nights += total > 0 ? 1 : 0;
                standard += total >= SLEEP_HOURS * 60 ? 1 : 0;
            }
            String tip = nights == 0 ? "本期没有睡眠记录，请佩戴手环入睡。"
                    : "本期记录" + nights + "晚睡眠，其中<b>" + standard + "</b>晚达到" + SLEEP_HOURS + "小时。";
            return map("resultcode", "1", "resultmsg", "success", "archiveSleep", map("dateList", dates,
                    "sleepKeepTimeList", keep, "sleepDeepTimeList", deep, "sleepLightTimeList", light, "healthTip", tip,
                    "analysResult", map("standard", count(standard), "subStandard", count(nights - standard),
                            "totalTimes", count(nights))));
        });

        // ---- sport ----
        routes.put("/detect/sport_sync", r -> {
            for (JsonElement element : JsonParser.parseString(r.get("sportsStr")).getAsJsonArray()) {
                JsonObject day = element.getAsJsonObject();
                Map<String, Object> record = upsert("sport", r.get("userId"), text(day, "ts"));
                for (String key : SPORT) {
                    if (!key.equals("userId") && !key.equals("ts")) {
                        record.put(key, text(day, key));
                    }
                }
            }
            insert("sport_target", null, "userId", r.get("userId"), "target", r.get("sportTarget"));
            return map("resultcode", "1", "resultmsg", "success");
        });
        routes.put("/detect/sport_query", r -> {
            Map<String, Object> day = first("sport", "userId", r.get("userId"), "ts", day(r.get("recordTs")));
            return map("resultcode", day == null ? "0" : "1", "resultmsg", day == null ? "fail" : "success",
                    "sportRecord", day == null ? map() : typed(pick(day, SPORT)));
        });
        routes.put("/archives/sport_query", r -> {
            List<String> dates = days(r.get("beginDate"), r.get("endDate"));
            Map<String, Object> target = last("sport_target", "userId", r.get("userId"));
            double goal = target == null ? 0 : number(target.get("target"));
            List<Object> steps = new ArrayList<>(), times = new ArrayList<>(), calories = new ArrayList<>();
            int standard = 0, recorded = 0;
            for (String date : dates) {
                Map<String, Object> day = first("sport", "userId", r.get("userId"), "ts", date);
                steps.add(day == null ? "0" : integer(day.get("sumSteps")));
                times.add(day == null ? "0" : integer(day.get("sumTimes")));
                calories.add(day == null ? "0" : integer(day.get("sumCalorie")));
                recorded += day == null ? 0 : 1;
                standard += day != null && goal > 0 && number(day.get("sumSteps")) >= goal ? 1 : 0;
            }
            String tip = recorded == 0 ? "本期没有运动记录，每天走一走有益健康。"
                    : "本期运动" + recorded + "天，其中<b>" + standard + "</b>天达到目标。";
            return map("resultcode", "1", "resultmsg", "success", "archiveSport", map("dateList", dates,
                    "stepRecordList", steps, "sportTimeList", times, "kllCostList", calories, "healthTip", tip,
                    "analysResult", map("standard", count(standard), "subStandard", count(recorded - standard),
                            "totalTimes", count(recorded))));
        });

        // ---- breathing training ----
        routes.put("/breathe/add", r -> {
            JsonObject train = JsonParser.parseString(r.get("trainjson")).getAsJsonObject();
            Map<String, Object> record = insert("breathe", "breathid", "userid", r.get("userid"), "traintime", now());
            for (String key : new String[]{"traintype", "score", "greatcount", "normalcount", "lesscount", "rate"}) {
                record.put(key, train.has(key) ? train.get(key).getAsInt() : 0);
            }
            return map("ret", "0", "msg", "success");
        });
        routes.put("/breathe/query", r -> map("ret", "0", "info", picks(onDay("breathe", r.get("userid"), "traintime",
                r.get("key")), "breathid", "traintype", "score", "greatcount", "normalcount", "lesscount", "rate", "traintime")));

        // ---- medication ----
        routes.put("/detect/medicine_query", r -> map("resultcode", "1", "resultmsg", "success",
                "medicinelist", picks(find("drug", "userId", r.get("userId")), DRUG)));
        routes.put("/detect/medicine_add", r -> {
            Map<String, Object> drug = insert("drug", "mrid");
            setDrug(drug, r);
            drug.put("recordTs", timestamp(r.get("recordTs")));
            return map("resultcode", "1", "resultmsg", "success", "mrid", drug.get("mrid"));
        });
        routes.put("/detect/medicine_edit", r -> {
            Map<String, Object> drug = first("drug", "mrid", r.get("mrid"));
            if (drug != null) {
                setDrug(drug, r);
            }
            return map("resultcode", drug == null ? "0" : "1", "resultmsg", drug == null ? "fail" : "success");
        });
        routes.put("/detect/medicine_del", r -> {
            boolean found = table("drug").removeIf(drug -> r.get("mrid").equals(drug.get("mrid")));
            return map("resultcode", found ? "1" : "0", "resultmsg", found ? "success" : "fail");
        });
    }

    // ---- the rules ----

    /** Slot 0..6 on the app's bar: low, ideal, normal, high-normal, hypertension grade 1, 2, 3. */
    static int bloodLevel(double high, double low) {
        if (high < 90 || low < 60) {
            return 0;
        }
        int[] highLimits = {120, 130, 140, 160, 180};
        int[] lowLimits = {80, 85, 90, 100, 110};
        int level = 6;
        for (int i = highLimits.length - 1; i >= 0; i--) {
            if (high < highLimits[i] && low < lowLimits[i]) {
                level = i + 1;
            }
        }
        return level;
    }

    /** Slot 0..6 for a glucose value in mmol/L: ≤4, ≤5, ≤6, ≤8, ≤10, ≤11, >11. */
    static int sugarLevel(double value) {
        int level = 0;
        while (level < SUGAR_BANDS.length && value > SUGAR_BANDS[level]) {
            level++;
        }
        return level;
    }

    /** The health tips: by category, then by the client's state (signed) where it tells one. */
    static String tip(String category, String signed) {
        switch (category) {
            case "bloodpresstip":
                return "测量血压前请静坐5分钟，每天早晚各测一次，记录变化。";
            case "bloodglucosetip":
                return signed.equals("aft") ? "餐后2小时血糖应低于7.8 mmol/L，饭后适当散步。"
                        : "空腹血糖的理想范围是3.9～6.1 mmol/L，请按时测量。";
            case "sporttip":
                return signed.equals("std") ? "今天已达到运动目标，继续保持！" : "今天还没有达到运动目标，起来走一走吧。";
            default:
                return "";
        }
    }

    static void setDrug(Map<String, Object> drug, Request r) {
        for (String key : DRUG) {
            if (r.params.containsKey(key) && !key.equals("mrid") && !key.equals("recordTs")) {
                drug.put(key, r.get(key));
            }
        }
    }

    // ---- shared helpers ----

    /** A user's records whose time field falls on the day of date ("yyyy-MM-dd"), in time order. */
    static List<Map<String, Object>> onDay(String table, String userId, String timeKey, String date) {
        String day = day(date);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> record : table(table)) {
            Object user = record.containsKey("userId") ? record.get("userId") : record.get("userid");
            if (userId.equals(String.valueOf(user)) && String.valueOf(record.get(timeKey)).startsWith(day)) {
                found.add(record);
            }
        }
        found.sort((a, b) -> String.valueOf(a.get(timeKey)).compareTo(String.valueOf(b.get(timeKey))));
        return found;
    }

    /** The heart records a query names: one by uuidd, or the latest of the day when last=true. */
    static List<Map<String, Object>> heartRecords(Request r) {
        List<Map<String, Object>> found = new ArrayList<>();
        if (!r.get("uuidd").isEmpty()) {
            Map<String, Object> record = first("heart", "uuid", r.get("uuidd"), "userid", r.get("user_id"));
            if (record != null) {
                found.add(record);
            }
        } else {
            List<Map<String, Object>> day = onDay("heart", r.get("user_id"), "checktime", r.get("checktime"));
            if (!day.isEmpty()) {
                found.add(day.get(day.size() - 1));
            }
        }
        return found;
    }

    static Map<String, Object> upsert(String table, String userId, String ts) {
        Map<String, Object> record = first(table, "userId", userId, "ts", day(ts));
        return record != null ? record : insert(table, null, "userId", userId, "ts", day(ts));
    }

    static List<Object> picks(List<Map<String, Object>> records, String... keys) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> record : records) {
            list.add(pick(record, keys));
        }
        return list;
    }

    /** A sleep or sport record as its model reads it: userId as a number. */
    static Map<String, Object> typed(Map<String, Object> record) {
        record.put("userId", (int) number(record.get("userId")));
        return record;
    }

    static List<String> days(String begin, String end) {
        List<String> dates = new ArrayList<>();
        LocalDate last = LocalDate.parse(day(end));
        for (LocalDate date = LocalDate.parse(day(begin)); !date.isAfter(last) && dates.size() < 400; date = date.plusDays(1)) {
            dates.add(date.toString());
        }
        return dates;
    }

    static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    static double number(Object value) {
        try {
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A number as a plain integer string ("120", never "120.0"). */
    static String integer(Object value) {
        return String.valueOf(Math.round(number(value)));
    }

    static double average(List<Map<String, Object>> records, String key) {
        List<Double> values = new ArrayList<>();
        for (Map<String, Object> record : records) {
            values.add(number(record.get(key)));
        }
        return mean(values);
    }

    static double mean(List<Double> values) {
        double sum = 0;
        for (double value : values) {
            sum += value;
        }
        return values.isEmpty() ? 0 : sum / values.size();
    }

    static double max(List<Double> values) {
        return values.stream().mapToDouble(Double::doubleValue).max().orElse(0);
    }

    static double min(List<Double> values) {
        return values.stream().mapToDouble(Double::doubleValue).min().orElse(0);
    }

    static String round(double value) {
        return String.valueOf(Math.round(value));
    }

    static String count(int value) {
        return String.valueOf(value);
    }

    /** Minutes as hours with one decimal. */
    static String hours(long minutes) {
        return String.valueOf(Math.round(minutes / 6.0) / 10.0);
    }
}
