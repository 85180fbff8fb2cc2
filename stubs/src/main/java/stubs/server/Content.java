/*
 * Stand-in for the app's servers: health news (channels, lists, articles, comments, collections),
 * community posts ("mutual"), case stories and the diet guide. What users post is kept here;
 * articles, case stories and foods, which no screen of the app writes, are given to the stand-in
 * with StandInServer.add (tables "news", "case", "food_effect", "food"). Success flags:
 * news/case/food "resultcode":"1"; community "ret":"0" (publish: ret 0).
 */
package stubs.server;

import static stubs.server.StandInServer.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Content {

    /** The subscription of a user who never saved one (the app's own first channels, less its pseudo-channels). */
    static final String[] FIRST_CHANNELS = {"心脏病", "高血压", "糖尿病", "中医", "保健养生", "食补食疗"};
    static final String RECOMMENDED = "推荐", HOT = "热门";
    static final String[] NEWS = {"id", "news_id", "ts", "img_url", "source", "title", "comment_num", "channel", "link_url"};
    static final int PAGE = 10;

    static void register() {
        // ---- news ----
        routes.put("/news/channel_my", r -> channels(subscription(r.get("userid"))));
        routes.put("/news/channel_other", r -> {
            List<String> others = new ArrayList<>();
            List<String> mine = subscription(r.get("userid"));
            for (Map<String, Object> news : table("news")) {
                String channel = (String) news.get("channel");
                if (!mine.contains(channel) && !others.contains(channel)) {
                    others.add(channel);
                }
            }
            return channels(others);
        });
        routes.put("/news/channel_sync", r -> {
            List<String> list = new ArrayList<>();
            for (JsonElement name : JsonParser.parseString(r.get("channellist")).getAsJsonArray()) {
                list.add(name.getAsString());
            }
            saveSubscription(r.get("userid"), list);
            return map("resultcode", "1", "resultmsg", "success");
        });
        routes.put("/news/channel_sub", r -> {
            List<String> list = subscription(r.get("userid"));
            if (list.contains(r.get("channel"))) {
                return map("resultcode", "2", "resultmsg", "已订阅");
            }
            list.add(r.get("channel"));
            saveSubscription(r.get("userid"), list);
            return map("resultcode", "1", "resultmsg", "订阅成功");
        });
        routes.put("/news/list_init", r -> newsList(page(inChannel(r.get("channel")), "", "")));
        routes.put("/news/list", r -> newsList(page(inChannel(r.get("channel")), r.get("type"), r.get("id"))));
        routes.put("/news/detail", r -> {
            Map<String, Object> news = first("news", "news_id", r.get("news_id"));
            if (news == null) {
                return map("resultcode", "0", "resultmsg", "文章不存在", "news", map());
            }
            Map<String, Object> detail = newsItem(news);
            detail.put("desc", news.getOrDefault("desc", ""));
            detail.put("content", Base64.getEncoder().encodeToString(
                    String.valueOf(news.getOrDefault("content", "")).getBytes(StandardCharsets.UTF_8)));
            detail.put("visible", news.getOrDefault("visible", "1"));
            return map("resultcode", "1", "resultmsg", "success", "news", detail);
        });
        routes.put("/news/relevant", r -> {
            List<Map<String, Object>> related = new ArrayList<>();
            for (Map<String, Object> news : inChannel(r.get("channel"))) {
                if (!r.get("id").equals(news.get("id")) && related.size() < 5) {
                    related.add(news);
                }
            }
            return newsList(related);
        });
        routes.put("/news/more", r -> {
            List<Map<String, Object>> more = new ArrayList<>();
            for (Map<String, Object> news : newest(table("news"))) {
                if (!r.get("channel").equals(news.get("channel")) && more.size() < 5) {
                    more.add(news);
                }
            }
            return newsList(more);
        });
        routes.put("/news/comments", r -> {
            List<Map<String, Object>> comments = newest(find("comment", "newsId", r.get("news_id")));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> comment : pageOf(comments, r.get("pg"))) {
                Map<String, Object> user = first("user", "id", comment.get("user_id"));
                Map<String, Object> item = pick(comment, "id", "newsId", "user_id", "content", "commentTime");
                item.put("nickName", Accounts.name(user));
                item.put("headerIcon", pick(user, "headerIcon").get("headerIcon"));
                item.put("upvoteNum", String.valueOf(find("upvote", "comment_id", comment.get("id")).size()));
                item.put("commentNum", "0");
                item.put("replylist", new ArrayList<>());
                list.add(item);
            }
            return map("resultcode", "1", "resultmsg", "success", "commentlist", list);
        });
        routes.put("/news/comment_add", r -> {
            if (first("news", "news_id", r.get("news_id")) == null || r.get("content").isEmpty()) {
                return map("resultcode", "0", "resultmsg", "评论失败");
            }
            insert("comment", "id", "newsId", r.get("news_id"), "user_id", r.get("userid"), "content", r.get("content"),
                    "commentTime", now());
            return map("resultcode", "1", "resultmsg", "评论成功");
        });
        routes.put("/news/comment_upvote", r -> {
            if (first("upvote", "comment_id", r.get("comment_id"), "userid", r.get("userid")) == null) {
                insert("upvote", null, "comment_id", r.get("comment_id"), "userid", r.get("userid"));
            }
            return map("resultcode", "1", "resultmsg", "success");
        });
        routes.put("/news/collect", r -> {
            if (first("news", "news_id", r.get("news_id")) == null) {
                return map("resultcode", "0", "resultmsg", "文章不存在");
            }
            if (first("collect", "userid", r.get("userid"), "news_id", r.get("news_id")) == null) {
                insert("collect", null, "userid", r.get("userid"), "news_id", r.get("news_id"));
            }
            return map("resultcode", "1", "resultmsg", "收藏成功");
        });
        routes.put("/news/collect_list", r -> {
            List<Map<String, Object>> collected = new ArrayList<>();
            for (Map<String, Object> collect : find("collect", "userid", r.get("userId"))) {
                collected.add(first("news", "news_id", collect.get("news_id")));
            }
            return newsList(collected);
        });

        // ---- community posts ----
        routes.put("/mutual/topics", r -> {
            List<Map<String, Object>> topics = r.get("type").equals("me")
                    ? find("topic", "user_id", r.get("userid")) : new ArrayList<>(table("topic"));
            List<Object> info = new ArrayList<>();
            for (Map<String, Object> topic : pageOf(newest(topics), r.get("pn"))) {
                info.add(topicItem(topic, r.get("userid")));
            }
            return map("ret", "0", "info", info);
        });
        routes.put("/mutual/love", r -> {
            if (first("topic", "id", r.get("topic_id")) == null) {
                return map("ret", "-1", "msg", "话题不存在");
            }
            if (first("love", "topic_id", r.get("topic_id"), "user_id", r.get("user_id")) != null) {
                return map("ret", "-3", "msg", "已赞过");
            }
            insert("love", null, "topic_id", r.get("topic_id"), "user_id", r.get("user_id"));
            return map("ret", "0", "msg", "success");
        });
        routes.put("/mutual/replies", r -> {
            if (first("topic", "id", r.get("topic_id")) == null) {
                return map("ret", "-2", "msg", "话题不存在");
            }
            List<Object> info = new ArrayList<>();
            for (Map<String, Object> reply : pageOf(find("reply", "topic_id", r.get("topic_id")), r.get("pn"))) {
                Map<String, Object> user = first("user", "id", reply.get("user_id"));
                Map<String, Object> to = first("user", "id", reply.get("to_user_id"));
                info.add(map("reply_id", reply.get("id"), "reply_content", reply.get("reply_content"),
                        "reply_time", reply.get("reply_time"), "userinfo", map("user_id", reply.get("user_id"),
                                "nick_name", Accounts.name(user), "header_icon", pick(user, "headerIcon").get("headerIcon"),
                                "touser_id", reply.get("to_user_id"), "to_nick", Accounts.name(to))));
            }
            return map("ret", "0", "info", info);
        });
        routes.put("/mutual/reply_add", r -> {
            Map<String, Object> topic = first("topic", "id", r.get("topic_id"));
            if (topic == null || r.get("reply_content").isEmpty()) {
                return map("ret", "-1", "msg", "回复失败");
            }
            insert("reply", "id", "topic_id", r.get("topic_id"), "user_id", r.get("user_id"), "to_user_id",
                    r.get("to_user_id"), "reply_content", r.get("reply_content"), "reply_time", timestamp(r.get("reply_time")));
            if (!r.get("to_user_id").equals(r.get("user_id"))) {
                Accounts.message(r.get("to_user_id"), "2",
                        Accounts.name(first("user", "id", r.get("user_id"))) + " 回复了您：" + r.get("reply_content"));
            }
            return map("ret", "0", "msg", "success");
        });
        routes.put("/mutual/publish", r -> {
            if (first("user", "id", r.get("user_id")) == null) {
                return map("ret", -1, "msg", "用户不存在");
            }
            Map<String, Object> topic = insert("topic", "id", "user_id", r.get("user_id"),
                    "topic_content", r.get("topic_content"), "topic_time", timestamp(r.get("topic_time")),
                    "label_info", r.get("lable_info"));
            List<Object> images = new ArrayList<>();
            for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
                String path = "/files/topic_" + topic.get("id") + "_" + images.size() + ".jpg";
                stored(path, "image/jpeg", file.getValue());
                images.add(map("imgurl", r.url(path), "uploadtime", topic.get("topic_time")));
            }
            topic.put("imglist", images);
            return map("ret", 0, "msg", "success");
        });

        // ---- case stories ----
        routes.put("/case/list", r -> {
            List<Object> cases = new ArrayList<>();
            for (Map<String, Object> story : pageOf(table("case"), r.get("pg"))) {
                cases.add(pick(story, "id", "title", "tags", "imgurl"));
            }
            return map("resultcode", cases.isEmpty() ? "0" : "1", "resultmsg", cases.isEmpty() ? "没有更多" : "success",
                    "cases", cases);
        });
        routes.put("/case/detail", r -> {
            Map<String, Object> story = first("case", "id", r.get("id"));
            return story == null ? "<html><body><p>案例不存在</p></body></html>"
                    : "<html><head><meta charset=\"utf-8\"><title>" + story.get("title") + "</title></head><body><h2>"
                    + story.get("title") + "</h2>" + story.getOrDefault("content", "") + "</body></html>";
        });

        // ---- diet guide ----
        routes.put("/food/effects", r -> map("resultcode", "1", "resultmsg", "success",
                "effectlist", Health.picks(table("food_effect"), "feCode", "feName")));
        routes.put("/food/list", r -> map("resultcode", "1", "resultmsg", "success",
                "foodList", Health.picks(find("food", "feCode", r.get("feCode")), "fuuid", "fname", "fimgurl", "category", "calorie")));
        routes.put("/food/detail", r -> {
            Map<String, Object> food = first("food", "fuuid", r.get("fuuid"));
            if (food == null) {
                return map("resultcode", "0", "resultmsg", "食物不存在");
            }
            List<Object> nutrition = new ArrayList<>();
            Object facts = food.get("nutrition");
            if (facts instanceof Map) {
                for (Map.Entry<?, ?> fact : ((Map<?, ?>) facts).entrySet()) {
                    nutrition.add(map(String.valueOf(fact.getKey()), String.valueOf(fact.getValue())));
                }
            }
            return map("resultcode", "1", "resultmsg", "success", "foodDetail", pick(food, "fuuid", "fname", "ftype",
                    "feCode", "fimgUrl", "calorie", "profile", "feffect", "unsuitable", "collTaboo", "baseInfo", "suitable",
                    "eatMethod", "saveReipe", "lifeTips", "cookMethod"), "nutritionList", nutrition);
        });
    }

    // ---- news helpers ----

    @SuppressWarnings("unchecked")
    static List<String> subscription(String userId) {
        Map<String, Object> saved = first("subscription", "userid", userId);
        return new ArrayList<>(saved == null ? List.of(FIRST_CHANNELS) : (List<String>) saved.get("channels"));
    }

    static void saveSubscription(String userId, List<String> channels) {
        table("subscription").removeIf(saved -> userId.equals(saved.get("userid")));
        insert("subscription", null, "userid", userId, "channels", channels);
    }

    static Map<String, Object> channels(List<String> names) {
        List<Object> list = new ArrayList<>();
        for (String name : names) {
            list.add(map("channel", name));
        }
        return map("resultcode", "1", "resultmsg", "success", "channellist", list);
    }

    /** A channel's news, newest first; 推荐 is every channel, 热门 every channel by comment count. */
    static List<Map<String, Object>> inChannel(String channel) {
        List<Map<String, Object>> news = newest(channel.equals(RECOMMENDED) || channel.equals(HOT)
                ? new ArrayList<>(table("news")) : find("news", "channel", channel));
        if (channel.equals(HOT)) {
            news.sort(Comparator.comparingInt(item -> -comments(item)));
        }
        return news;
    }

    /** One page of a list: the latest (no cursor), those newer than the cursor (newest) or older (prev). */
    static List<Map<String, Object>> page(List<Map<String, Object>> news, String type, String cursor) {
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> item : news) {
            long id = Long.parseLong(String.valueOf(item.get("id")));
            boolean wanted = cursor.isEmpty() || (type.equals("prev") ? id < Long.parseLong(cursor) : id > Long.parseLong(cursor));
            if (wanted && page.size() < PAGE) {
                page.add(item);
            }
        }
        return page;
    }

    static Map<String, Object> newsList(List<Map<String, Object>> news) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> item : news) {
            list.add(newsItem(item));
        }
        return map("resultcode", "1", "resultmsg", "success", "newslist", list);
    }

    static Map<String, Object> newsItem(Map<String, Object> news) {
        Map<String, Object> item = pick(news, NEWS);
        item.put("comment_num", String.valueOf(comments(news)));
        return item;
    }

    static int comments(Map<String, Object> news) {
        return find("comment", "newsId", news.get("news_id")).size();
    }

    // ---- community helpers ----

    static Map<String, Object> topicItem(Map<String, Object> topic, String viewer) {
        Map<String, Object> author = first("user", "id", topic.get("user_id"));
        return map("topic_id", topic.get("id"), "topic_content", topic.get("topic_content"),
                "topic_time", topic.get("topic_time"),
                "reply_num", String.valueOf(find("reply", "topic_id", topic.get("id")).size()),
                "love_num", String.valueOf(find("love", "topic_id", topic.get("id")).size()),
                "label_info", topic.get("label_info"),
                "praise_flag", first("love", "topic_id", topic.get("id"), "user_id", viewer) == null ? "0" : "1",
                "userinfo", map("user_id", topic.get("user_id"), "nick_name", Accounts.name(author),
                        "header_icon", pick(author, "headerIcon").get("headerIcon")),
                "imglist", topic.get("imglist"));
    }

    // ---- shared ----

    /** Records by id, highest (newest) first. */
    static List<Map<String, Object>> newest(List<Map<String, Object>> records) {
        List<Map<String, Object>> sorted = new ArrayList<>(records);
        sorted.sort(Comparator.comparingLong(record -> -Long.parseLong(String.valueOf(record.get("id")))));
        return sorted;
    }

    /** Page n (from 1) of PAGE records. */
    static List<Map<String, Object>> pageOf(List<Map<String, Object>> records, String pageNumber) {
        int page = pageNumber.isEmpty() ? 1 : Math.max(1, Integer.parseInt(pageNumber.trim()));
        int from = Math.min(records.size(), (page - 1) * PAGE);
        return new ArrayList<>(records.subList(from, Math.min(records.size(), from + PAGE)));
    }
}
