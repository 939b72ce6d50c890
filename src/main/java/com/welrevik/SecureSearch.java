package com.welrevik;

import com.welrevik.ciphercore.crypto.ObjectEncryptor;
import com.welrevik.ciphercore.headers.CipherHeader;
import com.welrevik.commons.crypto.CryptoConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.xml.bind.DatatypeConverter;

public class SecureSearch implements CryptoConstants {

    private static int PREFIX_DIVISIBLE_BY = 3;

    public static byte[] getPrefix(byte[] value) throws IOException {

        // The next step trims 34 to 33, so the prefix is 33 bytes, which is 44 base64 characters.
        int searchPrefixSize = 34;
        // Make this size a multiple of PREFIX_DIVISIBLE_BY bytes so that the base64 form of the prefix
        // ends on a whole base64 quad.
        searchPrefixSize -= searchPrefixSize % PREFIX_DIVISIBLE_BY;

        // Only the serialized header carrying the token is used.
        CipherHeader header = new CipherHeader();
        // make tokenized version of value
        InputStream valueStream = new ByteArrayInputStream(value);
        byte[] tokenBytes = tokenBytesForValueStream(valueStream);
        header.setToken(ByteBuffer.wrap(tokenBytes));
        ByteArrayOutputStream headerStream = new ByteArrayOutputStream(searchPrefixSize);
        header.serializeWithMagicHeader(headerStream);
        byte[] headerBytes = headerStream.toByteArray();

        // If the serialized header is shorter than the prefix size, copyOfRange pads the result
        // with zero bytes.
        return Arrays.copyOfRange(headerBytes, 0, searchPrefixSize);

    }

    /**
     * The text is tokenized as its UTF-8 bytes, and the result is the base64 text of the byte
     * prefix.
     */
    public static String getPrefix(String value) throws IOException {

        byte[] valueBytes = value.getBytes(StandardCharsets.UTF_8);
        byte[] tokenPrefixBytes = SecureSearch.getPrefix(valueBytes);

        // the prefix of the desired token in base64 format
        return DatatypeConverter.printBase64Binary(tokenPrefixBytes);
    }

    private static byte[] tokenBytesForValueStream(InputStream plainStream) {
        // Only using this object to get the token from the stream
        try (ObjectEncryptor encryptor = new ObjectEncryptor()) {
            return encryptor.tokenBytesForStream(plainStream);
        }
    }
}
