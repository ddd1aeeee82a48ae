package com.milevel.camu.mycamuapp.core;

import java.util.List;

/**
 * The signed-in user, the logindetails of the sign-in reply. It is also stored as JSON in the
 * session preferences and read back with the same class. type is "parent" or "student"; student
 * lists the students of the login, the first one is used.
 */
public class User {
    private String _id;
    private String email;
    private String name;
    private String type;
    private String InId;
    private List<Student> student;

    public String get_id() {
        return _id;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getInId() {
        return InId;
    }

    public List<Student> getStudent() {
        return student;
    }
}
