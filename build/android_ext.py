#!/usr/bin/env python3
"""Writes the res of a small 'android' package holding each public android.R name of android-all
that Debian's framework-res.apk lacks, pinned to its real id, for aapt's second -I.
Usage: android_ext.py <android-all jar> <framework-res.apk> <out dir>"""
import os, re, subprocess, sys
jar, fw, out = sys.argv[1:4]
have = set()
dump = subprocess.run(["aapt", "dump", "resources", fw], capture_output=True, text=True).stdout
for m in re.finditer(r'spec resource 0x[0-9a-f]+ android:([a-z]+)/([A-Za-z0-9_.]+)', dump):
    have.add((m.group(1), m.group(2)))
types = ["attr", "color", "dimen", "drawable", "id", "integer", "string", "style", "bool", "layout", "anim", "array", "fraction", "interpolator", "mipmap", "plurals", "raw", "transition", "xml", "animator", "font"]
res = []
for t in types:
    r = subprocess.run(["javap", "-constants", "-classpath", jar, f"android.R${t}"], capture_output=True, text=True).stdout
    for m in re.finditer(r'public static final int (\w+) = (-?\d+);', r):
        name, val = m.group(1), int(m.group(2)) & 0xffffffff
        if t == "style":
            name = name.replace("_", ".")
        if (t, name) not in have and (t, m.group(1)) not in have:
            res.append((t, name, val))
os.makedirs(os.path.join(out, "res", "values"), exist_ok=True)
defs = {"attr": '<attr name="{n}" format="reference|color|dimension|float|integer|string|boolean"/>',
        "color": '<color name="{n}">#ff000000</color>', "dimen": '<dimen name="{n}">0dp</dimen>',
        "id": '<item type="id" name="{n}"/>', "integer": '<integer name="{n}">0</integer>',
        "string": '<string name="{n}">{n}</string>', "bool": '<bool name="{n}">false</bool>',
        "style": '<style name="{n}"/>', "drawable": '<drawable name="{n}">#00000000</drawable>'}
with open(os.path.join(out, "res", "values", "ext.xml"), "w") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for t, n, v in res:
        if t in defs:
            f.write("  " + defs[t].format(n=n) + "\n")
            f.write(f'  <public type="{t}" name="{n}" id="0x{v:08x}"/>\n')
    f.write('</resources>\n')
with open(os.path.join(out, "AndroidManifest.xml"), "w") as f:
    f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
