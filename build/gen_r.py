#!/usr/bin/env python3
"""Writes R.java for the app's R packages (all symbols) and for each library (its own R.txt names),
with the ids aapt gave in target/aapt/R.txt. Usage: gen_r.py <R.txt> <aar dir> <out dir>"""
import os, re, sys
rtxt, aars, out = sys.argv[1:4]
here = os.path.dirname(os.path.abspath(__file__))
syms = {}   # (type, name) -> (jtype, value)
order = []
for line in open(rtxt):
    jtype, typ, name, value = line.rstrip("\n").split(" ", 3)
    syms[(typ, name)] = (jtype, value)
    order.append((typ, name))

def write(pkg, keys):
    by_type = {}
    for k in keys:
        if k in syms:
            by_type.setdefault(k[0], []).append(k[1])
    d = os.path.join(out, *pkg.split("."))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "R.java"), "w") as f:
        f.write(f"package {pkg};\n\npublic final class R {{\n")
        for typ in sorted(by_type):
            f.write(f"  public static final class {typ} {{\n")
            for name in by_type[typ]:
                jtype, value = syms[(typ, name)]
                if jtype == "int[]":
                    f.write(f"    public static final int[] {name} = {value.replace('{', '{').replace('}', '}')};\n")
                else:
                    f.write(f"    public static final int {name} = {value};\n")
            f.write("  }\n")
        f.write("}\n")

app_pkgs = ["com.beltenia.rmcbfmplay"] + [l.strip() for l in open(os.path.join(here, "r-packages.txt"))
                                          if l.strip() and not l.startswith("#")]
for p in app_pkgs:
    write(p, order)
done = set(app_pkgs)
for aar in sorted(os.listdir(aars)):
    base = os.path.join(aars, aar)
    man, lib_r = os.path.join(base, "AndroidManifest.xml"), os.path.join(base, "R.txt")
    if not (os.path.exists(man) and os.path.exists(lib_r)):
        continue
    m = re.search(r'package="([^"]+)"', open(man).read())
    if not m or m.group(1) in done:
        continue
    done.add(m.group(1))
    keys = []
    for line in open(lib_r):
        parts = line.split(" ", 3)
        if len(parts) == 4:
            keys.append((parts[1], parts[2]))
    write(m.group(1), keys)
