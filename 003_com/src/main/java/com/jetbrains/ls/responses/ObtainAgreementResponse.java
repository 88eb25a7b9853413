package com.jetbrains.ls.responses;

/**
 * The licence server's answer to a request for the user agreement.
 */
public class ObtainAgreementResponse extends AbstractResponse {
}
