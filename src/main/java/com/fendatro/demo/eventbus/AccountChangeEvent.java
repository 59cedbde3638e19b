package com.fendatro.demo.eventbus;

/**
 * The user switched accounts.
 */
public class AccountChangeEvent {
}
