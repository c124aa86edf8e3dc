package io.rong.imlib.model;

/**
 * Stand-in for the IM SDK's message, only as far as the RTC stand-in's room events name it. The IM
 * stand-in brings the whole class; on a merge, its file replaces this one.
 */
public class Message {
}
