/*
 * Groups external calls by kind, with cache, HTTP, SQL, NoSQL and JMS each held in an array that
 * stays null until its setter is called.
 */
package com.eg.apm;

import java.util.Arrays;

public class NodeExternalCallDetails {
	private NodeCache[] cache;
	private NodeHttp[] http;
	private NodeSql[] sql;
	private NodeNoSql[] nosql;
	private NodeJms[] jms;

	public NodeHttp[] getHttp() {
		return http;
	}

	public void setHttp(NodeHttp[] http) {
		this.http = http;
	}

	public NodeSql[] getSql() {
		return sql;
	}

	public void setSql(NodeSql[] sql) {
		this.sql = sql;
	}

	public NodeCache[] getCache() {
		return cache;
	}

	public void setCache(NodeCache[] cache) {
		this.cache = cache;
	}

	public NodeNoSql[] getNosql() {
		return nosql;
	}

	public void setNosql(NodeNoSql[] nosql) {
		this.nosql = nosql;
	}

	public NodeJms[] getJms() {
		return jms;
	}

	public void setJms(NodeJms[] jms) {
		this.jms = jms;
	}

	/**
	 * Arrays.toString prints each element through its own toString and writes "null" for an array
	 * that was never set.
	 */
	@Override
	public String toString() {
		return "NodeExternalCallDetails [cache=" + Arrays.toString(cache) + ", http=" + Arrays.toString(http)
				+ ", sql=" + Arrays.toString(sql) + ", nosql=" + Arrays.toString(nosql) + ", jms="
				+ Arrays.toString(jms) + "]";
	}

}
