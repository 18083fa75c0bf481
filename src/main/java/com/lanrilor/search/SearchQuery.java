/*
 * Holds search text set only through QueryBuilder. Equality and hash depend on the text alone, so
 * a null text makes equals and hashCode throw NullPointerException. build() returns the builder's
 * single instance, so a later setText changes queries already built.
 */
package com.lanrilor.search;

public class SearchQuery {

	private String text;

	public final String getText() {
		return text;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (!(object instanceof SearchQuery))
			return false;
		SearchQuery that = (SearchQuery) object;
		return this.text.equals(that.text);
	}

	@Override
	public int hashCode() {
		return text.hashCode();
	}

	public static class QueryBuilder {
		private final SearchQuery query;

		public QueryBuilder() {
			query = new SearchQuery();
		}

		public final QueryBuilder setText(String text) {
			query.text = text;
			return this;
		}

		public final SearchQuery build() {
			return query;
		}

	}

}
