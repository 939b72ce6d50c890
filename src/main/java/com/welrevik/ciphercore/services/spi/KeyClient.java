/*
 * Client type for key lookup: configured like any client, it answers a read-key request with an
 * optional response and closes without checked exceptions.
 */
package com.welrevik.ciphercore.services.spi;

import com.welrevik.ciphercore.keymanagement.ReadKey;
import com.welrevik.ciphercore.keymanagement.ReadKeyResponse;
import com.welrevik.ciphercore.services.ConfigurableClient;

import java.util.Optional;

public interface KeyClient extends ConfigurableClient, SilentCloseable {

    Optional<ReadKeyResponse> fetchKey(ReadKey.ReadKeyRequest request);
}
