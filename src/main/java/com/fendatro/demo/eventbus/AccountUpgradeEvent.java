package com.fendatro.demo.eventbus;

/**
 * The user's account was upgraded.
 */
public class AccountUpgradeEvent {
}
