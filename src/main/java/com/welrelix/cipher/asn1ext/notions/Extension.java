/*
 * Holds an X.509 extension as SEQUENCE { OBJECT IDENTIFIER, BOOLEAN critical OPTIONAL, OCTET
 * STRING value } and keeps fields that point at its elements. Its constructors copy another
 * Extension, parse a Sequence by walking an index past the optional BOOLEAN, or build one from an
 * OID string, a flag and a value. Subclasses rely on the value being the last element, which is
 * where setExtnValue writes.
 */
package com.welrelix.cipher.asn1ext.notions;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.ObjectIdentifier;
import com.welrelix.asn1.OctetString;
import com.welrelix.asn1.Sequence;
import com.welrelix.cipher.asn1ext.Asn1ExtException;

public class Extension extends Sequence
{
    protected ObjectIdentifier objectIdentifier;
    protected com.welrelix.asn1.Boolean critical = null;
    protected OctetString extnValue;

    /**
     * Reuses the source's element objects, so both extensions refer to the same OID, flag and
     * value.
     */
    public Extension(Extension theExtension)
    {
        super(theExtension.size());

        int index = 0;

        set(index++, objectIdentifier = theExtension.objectIdentifier);
        if(theExtension.critical != null)
        {
            set(index++, critical = theExtension.critical);
        }
        set(index, extnValue = theExtension.extnValue);
    }

    public Extension(Sequence theExtension) throws Asn1ExtException
    {
        super(theExtension);

        int index = 0;

        // An empty sequence or a non-OID first element is rejected.
        if((size() < 1)||(get(index).getType() != 6)) // OBJECT IDENTIFIER
        {
            throw new Asn1ExtException(
                    "Неверная структура X.509 сертификата%1.",
                    ", расширение сертификата");
        }
        objectIdentifier = (ObjectIdentifier)get(index++).asType();

        // The BOOLEAN is optional: with it the value is expected at index 2, without it at index
        // 1; elements after the value are ignored.
        if((size() > index)&&(get(index).getType() == 1)) // BOOLEAN
        {
            critical = (com.welrelix.asn1.Boolean)get(index++).asType();
        }
        else
        {
            critical = null;
        }

        if((index < size())&&(get(index).getType() == 4)) // OCTET STRING
        {
            extnValue = (OctetString)get(index).asType();
        }
        else
        {
            throw new Asn1ExtException(
                    "Неверная структура X.509 сертификата%1.",
                    ", расширение сертификата");
        }
    }

    public Extension(String theObjectIdentifier, boolean theCritical, OctetString theExtnValue)
    {
        // Only a true flag is encoded, matching the DER rule that a default FALSE is omitted: true
        // gives [OID, BOOLEAN, value], false gives [OID, value].
        super(theCritical?3:2);

        int index = 0;

        set(index++, objectIdentifier = new ObjectIdentifier(theObjectIdentifier));
        if(theCritical)
        {
            set(index++, critical = new com.welrelix.asn1.Boolean(theCritical));
        }
        extnValue = theExtnValue;
        set(index, theExtnValue);
    }

    public ObjectIdentifier getOId()
    {
        return objectIdentifier;
    }

    public String getObjectIdentifier()
    {
        return (objectIdentifier == null) ? null : objectIdentifier.toPrintableString();
    }

    public boolean isCritical()
    {
        // An absent BOOLEAN reads as not critical.
        return (critical == null) ? false : critical.isTrue();
    }

    public OctetString getExtnValue()
    {
        return extnValue;
    }

    public void setExtnValue(OctetString theExtnValue)
    {
        // The value is taken to be the last element, index 1 or 2 depending on the flag.
        int i = size() - 1;

        extnValue = theExtnValue;

        set(i, theExtnValue);
    }

    @Override
    public String toPrintableString()
    {
        // Prints the value's raw bytes as hex, not the OID or the flag.
        return bytesToHex(extnValue.getOctetString());
    }

    @Override
    public byte[] serialize() throws Asn1Exception
    {
        return super.serialize();
    }
}
