/*
 * Builds the paths of fragment, full, item and sentinel documents under a root. Each path is the
 * root, then the cleaned subpath, then a folder for the kind, then the scope cut into folder
 * chunks, then the encoded subject with a suffix for the kind. The scope is first replaced by its
 * alias, if there is one, and then sanitized and split according to the splitting specification.
 */
package com.renrovo.commons.pushengine;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PathProvider implements IPathProvider {
    private Map<String, String> aliases;
    private String root;
    private List<Integer>  splits;

    public PathProvider(
            final String basePath,
            final Map<String, String> aliases,
            final String splittingSpecification) {
        this.aliases = aliases != null ? aliases : new HashMap<String, String>();
        // A trailing slash is added to the root when absent, so the relative parts can be appended
        // directly. A null basePath throws here.
        root =  !basePath.endsWith("/") ? basePath + "/" : basePath;
        splits = createSplits(splittingSpecification != null ? splittingSpecification : "");
    }

	/**
	 * Runs of slashes collapse, the leading slash is removed and a trailing slash is ensured, so
	 * "//a//b" becomes "a/b/". An empty path stays empty so that no extra slash follows the root.
	 */
	private String cleanPath(final String path) {
		if (path.equals("")) { return path; }
		String cleaned = path.replaceAll("/+", "/");
		if (cleaned.startsWith("/")) {
            cleaned = cleaned.substring(1, cleaned.length());
        }
		if (!cleaned.endsWith("/")) {
            cleaned += "/";
        }
		return cleaned;
	}

	/**
	 * "2-3" gives [2, 3]. Empty pieces, as in "2--3", are skipped, and so are values of zero or
	 * less. Text that is not a number throws NumberFormatException from the constructor.
	 */
	private List<Integer> createSplits(final String splittingSpecification) {
		final List<Integer> splits = new ArrayList<Integer>();
        final String[] ssplits = splittingSpecification.split("-");
        for (final String s : ssplits) {
            if (!s.isEmpty()) {
                final int split = Integer.parseInt(s);
                if (split > 0) {
                    splits.add(split);
                }
            }
        }

		return splits;
	}

    private String encode(final String chunk) {
        // Each of / : * ? | _ \ and " becomes a hyphen, so the encoded text has no path separators
        // and no underscores next to the underscore separators of the file names.
        return chunk.replaceAll("[/:\\*\\?\\|_\\\\\"]", "-");
    }

	/**
	 * Prints the bytes of the key, in the platform default charset, as one hexadecimal number: "A"
	 * gives "41" and "AB" gives "4142".
	 */
	private String hexEncode(final String chunk) {
        return String.format("%01x", new BigInteger(chunk.getBytes()));
    }

	/**
	 * Cuts the encoded alias into consecutive chunks of the given widths and appends the
	 * remainder. With splits [2, 3], "abcdefg" becomes "ab/cde/fg". With "abc", the second width
	 * runs past the end, so the loop stops and the result is "ab/c".
	 */
	protected String buildScope(final String scope) {
		final String alias = encode(aliases.containsKey(scope) ? aliases.get(scope) : scope);
        String retval = "";
        int cursor = 0;

		for (final Integer split : splits) {
            final int nextSubIndex = cursor + split;
            if (nextSubIndex > alias.length()) {
                break;
            }
            retval += alias.substring(cursor, nextSubIndex) + "/";
            cursor = nextSubIndex;
		}

		return retval + alias.substring(cursor);
	}

    @Override
	public String getFragmentPath(final String path, final String scope, final String subject, final long progressive) {
        return String.format("%s%sfragment/%s/%s_Fragment_%s.json", root, cleanPath(path), buildScope(scope), encode(subject), progressive);
    }

    @Override
	public String getFullPath(final String path, final String scope, final String subject, final String querystring) {
        return String.format("%s%sfull/%s/%s_Full.json?v=%s", root, cleanPath(path), buildScope(scope), encode(subject), querystring);
    }

    @Override
	public String getItemPath(final String path, final String scope, final String subject, final String key) {
        // Unlike the subject, the key is hex-encoded, not character-replaced.
        return String.format("%s%sitem/%s/%s_Item_%s.json", root, cleanPath(path), buildScope(scope), encode(subject), hexEncode(key));
    }

    @Override
	public String getSentinelPath(final String path, final String scope, final String subject) {
        return String.format("%s%ssentinel/%s/%s_Sentinel.json", root, cleanPath(path), buildScope(scope), encode(subject));
    }


    public PathProvider(final String basePath) {
        this(basePath, null, null);
    }

    public PathProvider(final String basePath, final Map<String, String> aliases) {
        this(basePath, aliases, null);
    }
}
