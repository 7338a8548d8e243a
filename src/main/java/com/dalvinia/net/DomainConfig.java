/*
 * An immutable pairing of a verification code and an SSL flag, stored per domain name.
 */
package com.dalvinia.net;

import java.io.Serializable;

class DomainConfig implements Serializable
{
    protected final String _code;
    protected final boolean _ssl;

    DomainConfig(String code, boolean ssl)
    {
        _code = code;
        _ssl = ssl;
    }

    private static final long serialVersionUID = 0x01L;
}
