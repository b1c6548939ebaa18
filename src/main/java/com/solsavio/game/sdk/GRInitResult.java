package com.solsavio.game.sdk;

/**
 * Init result passed through GRSDK.onInitResult; carries no data.
 */
public class GRInitResult {
}
