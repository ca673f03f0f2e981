"""Rewrites aapt2-era resources of the unpacked aars into what aapt v1 reads: <id> items in values,
format= on android: attributes in declare-styleable, forward @id/ references, and inline <aapt:attr>
drawables (moved to files of their own)."""
import os, re, sys

AAPT_ATTR = re.compile(r'<aapt:attr name="([^"]+)"\s*>\s*(.*?)\s*</aapt:attr>', re.S)


def extract_inline(path, text):
    base = os.path.splitext(os.path.basename(path))[0]
    folder = os.path.dirname(path)
    namespaces = ' '.join(sorted(set(re.findall(r'xmlns:\w+="[^"]+"', text))))
    count = 0
    while True:
        m = AAPT_ATTR.search(text)
        if not m:
            return text
        count += 1
        name, body = m.group(1), m.group(2)
        new = '%s__inline%d' % (base, count)
        kind = os.path.basename(folder).split('-')[0]
        inner = re.sub(r'^<(\w[\w.:-]*)', lambda t: '<%s %s' % (t.group(1), namespaces), body, count=1)
        with open(os.path.join(folder, new + '.xml'), 'w') as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n' + inner + '\n')
        # the attribute goes on the element that held the <aapt:attr>
        start = text.rfind('>', 0, m.start())
        opening = text.rfind('<', 0, start)
        tag_end = start - 1 if text[start - 1] == '/' else start
        text = text[:tag_end] + ' %s="@%s/%s"' % (name, kind, new) + text[tag_end:m.start()] + text[m.end():]


for root, _, files in os.walk(sys.argv[1]):
    for name in files:
        if not name.endswith('.xml'):
            continue
        path = os.path.join(root, name)
        with open(path, encoding='utf-8') as f:
            text = f.read()
        old = text
        if os.path.basename(root).startswith('values'):
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
            text = re.sub(r'<attr format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)
        else:
            text = text.replace('"@id/', '"@+id/')
            if '<aapt:attr' in text:
                text = extract_inline(path, text)
        if text != old:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(text)
