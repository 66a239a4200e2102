package com.qualatec.cloudbaby.router.chat;

public interface ChatService {
}
