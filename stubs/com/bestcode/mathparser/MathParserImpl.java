/*
 * Stand-in for the commercial expression parser that PackCreatorMathParser extends (no registry serves
 * it). A small working replacement written from this program's calls; see README.md, "stubs/".
 * Syntax: numbers, variables, the operators = <> < > <= >= & | ! + - * / % ^, parentheses, and the
 * functions of ConfiguratorConstants.MATHS_FUNC in any case, with commas between their arguments.
 */
package com.bestcode.mathparser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.DoubleBinaryOperator;

/** Parses and evaluates an expression over named variables. */
public class MathParserImpl {

	private static final Random RANDOM = new Random();

	private final Map<String, Double> vars = new HashMap<>();
	private String expression = "";
	private int pos;

	public void createVar(String name, double value) {
		vars.put(name, value);
	}

	public void deleteAllVars() {
		vars.clear();
	}

	public void setExpression(String expression) {
		this.expression = expression == null ? "" : expression;
	}

	/** Parses the expression and returns its value; logic operators give 1 or 0. */
	public double parse() throws ParserException {
		pos = 0;
		double value = parseBinary(0);
		skipSpaces();
		if (pos < expression.length()) {
			throw new ParserException("Unexpected text", expression.substring(pos));
		}
		return value;
	}

	/** Operators by precedence, lowest first; longer ones before their prefixes. */
	private static final String[][] LEVELS = { { "|" }, { "&" }, { "<>", "<=", ">=", "=", "<", ">" },
			{ "+", "-" }, { "*", "/", "%" }, { "^" } };

	private double parseBinary(int level) throws ParserException {
		if (level == LEVELS.length) {
			return parseUnary();
		}
		double left = parseBinary(level + 1);
		String op;
		while ((op = nextOperator(LEVELS[level])) != null) {
			int opPos = pos;
			pos += op.length();
			skipSpaces();
			if (pos >= expression.length()) {
				throw new ParserException("Operand missing after operator", expression.substring(opPos).trim());
			}
			left = apply(op, left, parseBinary(level + 1));
		}
		return left;
	}

	private String nextOperator(String[] ops) {
		skipSpaces();
		for (String op : ops) {
			if (expression.startsWith(op, pos)) {
				return op;
			}
		}
		return null;
	}

	private static double apply(String op, double a, double b) {
		switch (op) {
		case "|": return (a != 0 || b != 0) ? 1 : 0;
		case "&": return (a != 0 && b != 0) ? 1 : 0;
		case "=": return a == b ? 1 : 0;
		case "<>": return a != b ? 1 : 0;
		case "<=": return a <= b ? 1 : 0;
		case ">=": return a >= b ? 1 : 0;
		case "<": return a < b ? 1 : 0;
		case ">": return a > b ? 1 : 0;
		case "+": return a + b;
		case "-": return a - b;
		case "*": return a * b;
		case "/": return a / b;
		case "%": return a % b;
		default: return Math.pow(a, b);
		}
	}

	private double parseUnary() throws ParserException {
		skipSpaces();
		if (pos >= expression.length()) {
			throw new ParserException("Operand missing", expression.trim());
		}
		char c = expression.charAt(pos);
		if (c == '!' || c == '-' || c == '+') {
			pos++;
			double value = parseUnary();
			return c == '!' ? (value == 0 ? 1 : 0) : (c == '-' ? -value : value);
		}
		if (c == '(') {
			pos++;
			double value = parseBinary(0);
			expect(')');
			return value;
		}
		int start = pos;
		if (Character.isDigit(c) || c == '.') {
			while (pos < expression.length()
					&& (Character.isDigit(expression.charAt(pos)) || expression.charAt(pos) == '.')) {
				pos++;
			}
			try {
				return Double.parseDouble(expression.substring(start, pos));
			} catch (NumberFormatException ex) {
				throw new ParserException("Invalid number", expression.substring(start, pos));
			}
		}
		if (!Character.isLetter(c) && c != '_') {
			throw new ParserException("Unexpected character", expression.substring(pos));
		}
		while (pos < expression.length()
				&& (Character.isLetterOrDigit(expression.charAt(pos)) || expression.charAt(pos) == '_')) {
			pos++;
		}
		String name = expression.substring(start, pos);
		skipSpaces();
		if (pos < expression.length() && expression.charAt(pos) == '(') {
			pos++;
			return callFunction(name, parseArguments());
		}
		Double value = vars.get(name);
		if (value == null) {
			throw new ParserException("Unknown variable", name);
		}
		return value;
	}

	private List<Double> parseArguments() throws ParserException {
		List<Double> args = new ArrayList<>();
		skipSpaces();
		if (pos < expression.length() && expression.charAt(pos) == ')') {
			pos++;
			return args;
		}
		args.add(parseBinary(0));
		skipSpaces();
		while (pos < expression.length() && expression.charAt(pos) == ',') {
			pos++;
			args.add(parseBinary(0));
			skipSpaces();
		}
		expect(')');
		return args;
	}

	private double callFunction(String name, List<Double> args) throws ParserException {
		String upper = name.toUpperCase(Locale.ROOT);
		switch (upper) {
		case "MIN": case "MAX":
			if (args.isEmpty()) {
				throw new ParserException("Arguments missing", name);
			}
			return reduce(args, upper.equals("MIN") ? Math::min : Math::max);
		case "IF":
			arity(name, args, 3);
			return args.get(0) != 0 ? args.get(1) : args.get(2);
		case "MOD": arity(name, args, 2); return args.get(0) % args.get(1);
		case "POW": arity(name, args, 2); return Math.pow(args.get(0), args.get(1));
		case "INTPOW": arity(name, args, 2); return Math.pow(args.get(0), Math.floor(args.get(1)));
		case "LOGN": arity(name, args, 2); return Math.log(args.get(1)) / Math.log(args.get(0));
		case "RANDOM": arity(name, args, 2); return args.get(0) + RANDOM.nextDouble() * (args.get(1) - args.get(0));
		default:
			break;
		}
		arity(name, args, 1);
		double x = args.get(0);
		switch (upper) {
		case "ABS": return Math.abs(x);
		case "CEIL": return Math.ceil(x);
		case "FLOOR": return Math.floor(x);
		case "SQR": return x * x;
		case "SIN": return Math.sin(x);
		case "COS": return Math.cos(x);
		case "TAN": return Math.tan(x);
		case "ATAN": return Math.atan(x);
		case "SINH": return Math.sinh(x);
		case "COSH": return Math.cosh(x);
		case "COTAN": return 1 / Math.tan(x);
		case "EXP": return Math.exp(x);
		case "LN": return Math.log(x);
		case "LOG": return Math.log10(x);
		case "SQRT": return Math.sqrt(x);
		case "SIGN": return Math.signum(x);
		case "TRUNC": return x < 0 ? Math.ceil(x) : Math.floor(x);
		case "RND": return RANDOM.nextDouble() * x;
		default: throw new ParserException("Unknown function", name);
		}
	}

	private static double reduce(List<Double> args, DoubleBinaryOperator op) {
		double result = args.get(0);
		for (double arg : args) {
			result = op.applyAsDouble(result, arg);
		}
		return result;
	}

	private static void arity(String name, List<Double> args, int count) throws ParserException {
		if (args.size() != count) {
			throw new ParserException(name + " takes " + count + " argument(s)", name);
		}
	}

	private void expect(char c) throws ParserException {
		skipSpaces();
		if (pos >= expression.length() || expression.charAt(pos) != c) {
			throw new ParserException("'" + c + "' expected", pos < expression.length() ? expression.substring(pos) : expression.trim());
		}
		pos++;
	}

	private void skipSpaces() {
		while (pos < expression.length() && Character.isWhitespace(expression.charAt(pos))) {
			pos++;
		}
	}
}
