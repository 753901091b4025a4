package com.elnerio.common.client.ecomm.beans.requests;

/**
 * Base of every request body the Controller serializes to JSON and posts to the ZooZ API.
 */
public abstract class AbstractZoozRequest {

}
