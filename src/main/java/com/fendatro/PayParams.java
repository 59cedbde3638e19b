package com.fendatro;

/**
 * A payment's parameters, held by PayFailDialog.
 */
public class PayParams {
}
