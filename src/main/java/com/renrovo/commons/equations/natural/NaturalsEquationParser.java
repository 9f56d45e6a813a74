package com.renrovo.commons.equations.natural;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.equations.Equation;

import java.util.Map;

/**
 * Parses an equation over whole numbers, such as "Index % 2 = 1" or "Index < 3": two expressions
 * made of numbers, variables, + - * / %, and brackets, joined by one of = == != < <= > >=.
 * A text that does not parse gives null.
 */
public class NaturalsEquationParser implements IParser<Equation<Integer>> {
	private final ILogger logger;

	public NaturalsEquationParser(ILogger logger) {
		this.logger = logger;
	}

	private interface Expr {
		int eval(Map<String, Integer> vars);
	}

	@Override
	public Equation<Integer> parse(String text) {
		try {
			Reader r = new Reader(text);
			final Expr left = r.sum();
			final String op = r.relation();
			final Expr right = r.sum();
			r.skip();
			if (r.pos < r.s.length())
				throw new IllegalStateException("unexpected '" + r.s.charAt(r.pos) + "' at " + r.pos);
			return new Equation<Integer>() {
				@Override public boolean isSatisfiedBy(Map<String, Integer> vars) {
					int a = left.eval(vars);
					int b = right.eval(vars);
					switch (op) {
						case "!=": return a != b;
						case "<": return a < b;
						case "<=": return a <= b;
						case ">": return a > b;
						case ">=": return a >= b;
						default: return a == b;
					}
				}
			};
		} catch (RuntimeException e) {
			logger.error("failed parsing equation '" + text + "': " + e.getMessage());
			return null;
		}
	}

	private static class Reader {
		final String s;
		int pos;

		Reader(String s) {
			this.s = s;
		}

		void skip() {
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
				pos++;
		}

		boolean take(String token) {
			skip();
			if (s.startsWith(token, pos)) {
				pos += token.length();
				return true;
			}
			return false;
		}

		String relation() {
			for (String op : new String[] { "==", "!=", "<=", ">=", "=", "<", ">" })
				if (take(op))
					return op;
			throw new IllegalStateException("relation expected at " + pos);
		}

		Expr sum() {
			Expr e = product();
			while (true) {
				final Expr a = e;
				if (take("+")) { final Expr b = product(); e = new Expr() { public int eval(Map<String, Integer> v) { return a.eval(v) + b.eval(v); } }; }
				else if (take("-")) { final Expr b = product(); e = new Expr() { public int eval(Map<String, Integer> v) { return a.eval(v) - b.eval(v); } }; }
				else return e;
			}
		}

		Expr product() {
			Expr e = atom();
			while (true) {
				final Expr a = e;
				if (take("*")) { final Expr b = atom(); e = new Expr() { public int eval(Map<String, Integer> v) { return a.eval(v) * b.eval(v); } }; }
				else if (take("/")) { final Expr b = atom(); e = new Expr() { public int eval(Map<String, Integer> v) { return a.eval(v) / b.eval(v); } }; }
				else if (take("%")) { final Expr b = atom(); e = new Expr() { public int eval(Map<String, Integer> v) { return a.eval(v) % b.eval(v); } }; }
				else return e;
			}
		}

		Expr atom() {
			if (take("(")) {
				Expr e = sum();
				if (!take(")"))
					throw new IllegalStateException("')' expected at " + pos);
				return e;
			}
			skip();
			int start = pos;
			if (pos < s.length() && Character.isDigit(s.charAt(pos))) {
				while (pos < s.length() && Character.isDigit(s.charAt(pos)))
					pos++;
				final int n = Integer.parseInt(s.substring(start, pos));
				return new Expr() { public int eval(Map<String, Integer> v) { return n; } };
			}
			while (pos < s.length() && Character.isLetterOrDigit(s.charAt(pos)))
				pos++;
			if (start == pos)
				throw new IllegalStateException("number or name expected at " + pos);
			final String name = s.substring(start, pos);
			return new Expr() { public int eval(Map<String, Integer> v) {
				Integer value = v.get(name);
				if (value == null)
					throw new IllegalArgumentException("no value for '" + name + "'");
				return value;
			} };
		}
	}
}
