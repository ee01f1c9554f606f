package com.elmevan.gkchallenge;

/**
 * Element type of Common.userList; no screen reads a member of it.
 */
public class UserList {
}
