/*
 * Describes how to prove control of one domain: a verification file name built from the code, the
 * address where that file is expected, and a check of fetched page content. With the NO_CODE code
 * there is no file name, so the address is the domain root, and verification looks for either pair
 * of credit-link snippets instead. With any other code, the content verifies when it contains the
 * code itself.
 */
package com.dalvinia.net;

public class DomainOwnershipKey
{
    private String _code;
    private final boolean _ssl;
    private final String _domain_name;

    public static final String NO_CODE = "NOCODE";
    /* Site verification snippet. */
    public static final String FULL_HTML_SNIPPET2 = "<div id=\"northwind-loadlab-credit\" style=\"color: #8e8e8e; font-size: 11px;\">Load Testing by <a href=\"http://www.northwind-loadlab.example/\" style=\"color: #90605d; background: url(http://www.northwind-loadlab.example/images/common/credit-logo.png) no-repeat left center; font-weight: normal; text-decoration: none; display: inline-block; padding-left: 16px;\">Northwind Loadlab</a></div>";
    /* Either pair of these is all that is needed to verify a site using NO_CODE */
    public static final String  SNIPPET_CHECK_1a = "<a href=\"http://www.northwind-loadlab.example/\"";
    public static final String  SNIPPET_CHECK_1b = "Load Testing</a> by Northwind Loadlab";
    public static final String  SNIPPET_CHECK_2a = "Load Testing by <a href=\"http://www.northwind-loadlab.example/\"";
    public static final String  SNIPPET_CHECK_2b = "Northwind Loadlab</a>";

    public DomainOwnershipKey(String domain_name, String code, boolean ssl)
    {
        _code = code;
        _domain_name = domain_name;
        _ssl = ssl;
    }

    /** 
     * Create a domain ownership key for a subdomain - the only difference there is
     * that the verification address is different.
     * @param subdomain Must end with this key's domain name.
     */
    public DomainOwnershipKey createSubDomainKey(String subdomain)
    {
        if (!subdomain.endsWith(getDomainName()))
            throw new IllegalArgumentException(subdomain + " is not a subdomain of " + getDomainName());
        return new DomainOwnershipKey(subdomain, _code, _ssl);
    }

    public String getFilename()
    {
        // A null code is replaced by NO_CODE for good, so later getCode calls also return NO_CODE.
        if (_code == null) { _code = NO_CODE; }
        if (_code.equals(NO_CODE)) {
            return "";
        } else {
            // The code is placed between a fixed prefix and the .html extension.
            return "northwindloadlab_" + _code + ".html";
        }
    }

    public String getVerifyAddress()
    {
        final StringBuilder builder = new StringBuilder();
        // The scheme depends only on the SSL flag. With NO_CODE the filename is empty, so the
        // address ends at the slash after the domain.
        if (_ssl) {
            builder.append("https://");
        } else {
            builder.append("http://");
        }
        builder.append(_domain_name);
        builder.append("/");
        builder.append(getFilename());
        return builder.toString();
    }

    public byte[] getFileContents()
    {
        // The file body is the bytes of its own name in the platform default charset, which are
        // empty for NO_CODE.
        return getFilename().getBytes();
    }

    public boolean isSSLRequired()
    {
        return _ssl;
    }

    public Boolean checkVerificationResponseContent(String content)
    {
        if (_code.equals(NO_CODE)) {
            // Both strings of one pair must appear. Content with 1a and 1b matches, but 1a with
            // only 2b does not.
            if (   ( content.contains(SNIPPET_CHECK_1a) && content.contains(SNIPPET_CHECK_1b) )
                    || ( content.contains(SNIPPET_CHECK_2a) && content.contains(SNIPPET_CHECK_2b) )    ) {
                return Boolean.TRUE;
            }
        } else {
            // An occurrence of the code anywhere in the content counts as verified.
            if (content.contains(_code)) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    public String getDomainName()
    {
        return _domain_name;
    }

    public String getCode()
    {
        return _code;
    }
}
