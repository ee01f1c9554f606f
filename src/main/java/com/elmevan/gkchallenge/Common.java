/*
 * Static question and user lists shared across screens and read in place by adapters.
 */
package com.elmevan.gkchallenge;

import java.util.ArrayList;
import java.util.List;

public class Common {
    public static List<Question> questionList = new ArrayList<>();
    public static List<UserList> userList = new ArrayList<>();
}
