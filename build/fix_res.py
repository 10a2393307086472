#!/usr/bin/env python3
"""Rewrites unpacked library res dirs in place so that Debian's aapt v1 reads them:
<id name> -> <item type="id">, <macro> expanded, repeated/format-bearing android: attrs in a
declare-styleable dropped, percentage dimens made fractions; every @+id name goes to an ids.xml.
Usage: fix_res.py <ids out dir> <res dir>..."""
import os, re, sys
out, dirs = sys.argv[1], sys.argv[2:]
ids = set()
macros = {}
fractions = set()
for d in dirs:
    for root, _, files in os.walk(d):
        if os.path.basename(root).startswith("values"):
            for fn in files:
                if fn.endswith(".xml"):
                    macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(os.path.join(root, fn), encoding="utf-8").read()))
for _ in range(5):
    macros = {k: re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), v) for k, v in macros.items()}
for d in dirs:
    for root, _, files in os.walk(d):
        for fn in files:
            if not fn.endswith(".xml"):
                continue
            p = os.path.join(root, fn)
            s = open(p, encoding="utf-8").read()
            o = s
            s = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
            ids.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', s))
            if os.path.basename(root).startswith("values"):
                s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
                s = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', s)
                s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
                def styleable(m):
                    seen, lines = set(), []
                    for a in re.findall(r'<attr\b[^>]*/>|<attr\b[^>]*>.*?</attr>', m.group(2), re.S):
                        n = re.search(r'name="([^"]+)"', a).group(1)
                        if n in seen:
                            continue
                        seen.add(n)
                        if n.startswith("android:"):
                            a = f'<attr name="{n}"/>'
                        lines.append(a)
                    return m.group(1) + "\n    " + "\n    ".join(lines) + "\n  </declare-styleable>"
                s = re.sub(r'(<declare-styleable\b[^>]*>)(.*?)</declare-styleable>', styleable, s, flags=re.S)
                for n in re.findall(r'<dimen name="([^"]+)">[0-9.]+%</dimen>', s):
                    fractions.add(n)
                s = re.sub(r'<dimen name="([^"]+)">([0-9.]+)%</dimen>', r'<item name="\1" type="fraction">\2%</item>', s)
            if s != o:
                open(p, "w", encoding="utf-8").write(s)
os.makedirs(os.path.join(out, "values"), exist_ok=True)
with open(os.path.join(out, "values", "ids.xml"), "w") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for i in sorted(ids):
        f.write(f'  <item type="id" name="{i}"/>\n')
    f.write('</resources>\n')
# references to a percentage dimen now point at the fraction
for d in dirs:
    for root, _, files in os.walk(d):
        for fn in files:
            if fn.endswith(".xml"):
                p = os.path.join(root, fn)
                s = open(p, encoding="utf-8").read()
                o = re.sub(r'@dimen/([A-Za-z0-9_.]+)', lambda m: "@fraction/" + m.group(1) if m.group(1) in fractions else m.group(0), s)
                if o != s:
                    open(p, "w", encoding="utf-8").write(o)
