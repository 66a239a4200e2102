package com.parentalcontrol.session;

public class SessionManager {
}
