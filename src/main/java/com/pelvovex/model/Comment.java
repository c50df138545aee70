/*
 * Gson target for one comment: its author, the replied-to user's id and name, timestamp text,
 * content and level. Replies nest as a list of the same type, so a thread forms a tree.
 */
package com.pelvovex.model;

import java.util.List;

public class Comment {

    private int id;
    private int user_id;
    private int p_user_id;
    private String name;
    private String p_user_name;
    private String avatar;
    private String created_at;
    private String content;
    private int level;
    /**
     * Null, not empty, when the JSON has no child key.
     */
    private List<Comment> child;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getP_user_id() {
        return p_user_id;
    }

    public String getName() {
        return name;
    }

    public String getP_user_name() {
        return p_user_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getContent() {
        return content;
    }

    public int getLevel() {
        return level;
    }

    public List<Comment> getChild() {
        return child;
    }
}
