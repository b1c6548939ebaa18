package com.solsavio.game.sdk;

/**
 * Pay result passed through GRSDK.onPayResult; carries no data.
 */
public class GRPayResult {
}
