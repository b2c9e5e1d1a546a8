/*
 * Represents a certificate extension whose value is an OCTET STRING holding the encoding of a
 * SEQUENCE of OBJECT IDENTIFIERs. Parsing, through create or the Sequence constructor, relies on
 * Extension for the generic checks. It then wraps the value so that it serializes to XML as its
 * decoded OIDs. The String[] constructor and both addKeyUsage methods build or extend the OID
 * list, re-encode it and store it with setExtnValue.
 */
package com.welrelix.cipher.asn1ext.notions;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.ObjectIdentifier;
import com.welrelix.asn1.OctetString;
import com.welrelix.asn1.Sequence;
import com.welrelix.cipher.asn1ext.Asn1ExtException;

import org.w3c.dom.Element;

public class ExtendedKeyUsage extends Extension
{
    /**
     * Keeps the raw bytes as an OctetString and also the decoded Sequence, which is built at
     * construction so a bad encoding fails right there.
     */
    class ExtendedKeyUsageAttrs extends OctetString
    {
        private Sequence sequence = null;

        ExtendedKeyUsageAttrs(OctetString theExtendedKeyUsageAttrs)throws Asn1Exception
        {
            super(theExtendedKeyUsageAttrs);

            sequence = new Sequence(theExtendedKeyUsageAttrs.getOctetString(), 0);
        }

        @Override
        public void serialize(Element theRoot) throws Asn1Exception
        {
            // Writes an OctetString element whose children are the serialized inner elements, not
            // the raw bytes.
            Element e = createChild(theRoot,
                    OctetString.class.getSimpleName(),
                    null);

            for(int i=0;i<sequence.size();i++)
            {
                sequence.get(i).serialize(e);
            }
        }
    }

    public ExtendedKeyUsage(Sequence theExtension)
            throws Asn1Exception, Asn1ExtException
    {
        super(theExtension);

        // Index 1 must be the OCTET STRING, so an extension carrying a BOOLEAN critical flag is
        // rejected here and create then returns the input.
        if(size() < 2)
        {
            throw new Asn1ExtException("Неверная структура данных Extended Key Usage.");
        }

        if(get(0).getType() != 6) // OBJECT IDENTIFIER
        {
            throw new Asn1ExtException("Неверная структура данных Extended Key Usage.");
        }
        else
        {
            objectIdentifier = (ObjectIdentifier)get(0);
        }

        if(get(1).getType() != 4) // OCTET STRING
        {
            throw new Asn1ExtException("Неверная структура данных Extended Key Usage.");
        }
        else
        {
            set(1, extnValue = new ExtendedKeyUsageAttrs((OctetString)get(1)));
        }
    }

    public ExtendedKeyUsage(String[] theObjectIdentifiers)
            throws Asn1Exception
    {
        // The value passed is null at first and is filled in below by setExtnValue.
        // Non-critical means no BOOLEAN, so the value is at index 1.
        super(Extensions.EXT_KEY_USAGE,
                    false, null);

        // One OID per input string, in order; an empty array gives an empty SEQUENCE.
        Sequence sequence = new Sequence(theObjectIdentifiers.length);

        for(int i=0;i<theObjectIdentifiers.length;i++)
        {
            sequence.set(i, new ObjectIdentifier(theObjectIdentifiers[i]));
        }

        // With no BOOLEAN, setExtnValue writes the encoded list into slot 1, replacing the null
        // passed to the superclass.
        setExtnValue(new OctetString(sequence.serialize()));
    }

    public void addKeyUsage(String theKeyUsage)throws Asn1Exception
    {
        // Each call decodes the current value at index 1, appends, and re-encodes the whole list;
        // no duplicate check is made.
        Sequence sequence = new Sequence((OctetString)get(1));

        sequence.add(new ObjectIdentifier(theKeyUsage));

        setExtnValue(new OctetString(sequence.serialize()));
    }

    public void addKeyUsage(String[] theKeyUsage)throws Asn1Exception
    {
        Sequence sequence = new Sequence((OctetString)get(1));

        for(String s : theKeyUsage)
        {
            sequence.add(new ObjectIdentifier(s));
        }

        setExtnValue(new OctetString(sequence.serialize()));
    }

    /**
     * Any exception from parsing returns the input sequence unchanged instead of propagating.
     */
    static public Sequence create(Sequence theExtension)
    {
        Sequence result;

        try
        {
            result = new ExtendedKeyUsage(theExtension);
        }
        catch (Exception x)
        {
            result = theExtension;
        }

        return result;
    }
}
